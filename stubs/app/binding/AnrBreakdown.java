// Stand-in for the host app's class app.binding.AnrBreakdown: the time split of the sampled window, in milliseconds.
package app.binding;

public final class AnrBreakdown {
    public final Long sleepMillis;
    public final Long blockedMillis;
    public final Long switchMillis;
    public final int spanCount;
    public final long windowMillis;
    public final long runMillis;
    public final long waitMillis;
    public final long otherMillis;
    public final long maxSpanMillis;

    public AnrBreakdown(Long sleepMillis, Long blockedMillis, Long switchMillis, int spanCount, long windowMillis,
            long runMillis, long waitMillis, long otherMillis, long maxSpanMillis) {
        this.sleepMillis = sleepMillis;
        this.blockedMillis = blockedMillis;
        this.switchMillis = switchMillis;
        this.spanCount = spanCount;
        this.windowMillis = windowMillis;
        this.runMillis = runMillis;
        this.waitMillis = waitMillis;
        this.otherMillis = otherMillis;
        this.maxSpanMillis = maxSpanMillis;
    }
}
