// Stand-in for the host app's class DeferredState: items waiting while capping is deferred.
package app.binding;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.functions.Function0;

public class DeferredState {
    public final PlayerAdapter playerAdapter;
    public Collection pending = new ArrayList();
    public Function0 onDeferred;

    public DeferredState(PlayerAdapter playerAdapter) {
        this.playerAdapter = playerAdapter;
    }
}
