// Stand-in for the host app's class CappingState: video home capping settings and statistics.
package app.binding;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public class CappingState {
    public int threshold;
    public int removalCount;
    public boolean excludeFirst;
    public boolean preserveAd;
    public boolean driftCheckDone;
    public CappingSnapshot driftSnapshot;
    public Function0 indexSupplier;
    public final PlayerAdapter playerAdapter;
    public final Lazy logger;
    public final AtomicInteger deferredCount = new AtomicInteger();
    public final AtomicInteger highWaterMark = new AtomicInteger();

    public CappingState(PlayerAdapter playerAdapter, Lazy logger) {
        this.playerAdapter = playerAdapter;
        this.logger = logger;
    }
}
