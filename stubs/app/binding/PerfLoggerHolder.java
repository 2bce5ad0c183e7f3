// Stand-in for the host app's class app.binding.PerfLoggerHolder.
package app.binding;

import java.util.concurrent.TimeUnit;

public final class PerfLoggerHolder {
    public static final PerfLoggerHolder instance = new PerfLoggerHolder();

    public int markerId;
    public long startTime;

    public void markerStartWithCancelPolicy(int markerId, boolean cancelOnBackground, int instanceKey,
            long time, TimeUnit unit) {
        this.markerId = markerId;
        this.startTime = unit.toMillis(time);
    }
}
