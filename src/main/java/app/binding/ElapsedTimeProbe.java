/*
 * Reports the current wall-clock time and the uptime elapsed since startUptime, writing them under
 * one of two key pairs chosen by state.
 */
package app.binding;

import android.os.SystemClock;

public final class ElapsedTimeProbe implements ReportSource {

    /**
     * This baseline is on the SystemClock.uptimeMillis scale, so the elapsed value ignores
     * wall-clock changes and excludes time spent in deep sleep.
     */
    public long startUptime;
    public Integer state;

    @Override
    public Integer getType() {
        return MetricIds.ELAPSED_TIME;
    }

    @Override
    public boolean isSupported(final Integer id) {
        return false;
    }

    @Override
    public void collect(final ReportSink sink, final ReportContext context) {
        long currentTime = System.currentTimeMillis();
        long currentUptime = SystemClock.uptimeMillis();
        // For example, a startUptime of 1000 and a current uptime of 4500 give 3500 ms, and states
        // other than the two matched below write nothing.
        long elapsedMs = currentUptime - this.startUptime;
        Integer localState = this.state;
        if (localState == MetricIds.PROC_STATUS) {
            ReportSink.putLong(ReportKeys.ELAPSED_WALL_A, sink, currentTime);
            ReportSink.putLong(ReportKeys.ELAPSED_ELAPSED_A, sink, elapsedMs);
        } else if (localState == MetricIds.STATE_B) {
            ReportSink.putLong(ReportKeys.ELAPSED_WALL_B, sink, currentTime);
            ReportSink.putLong(ReportKeys.ELAPSED_ELAPSED_B, sink, elapsedMs);
        }
    }

}
