// Stand-in for the host app's class app.binding.SampleResult: what MainThreadSampler reports for the recent window.
package app.binding;

public final class SampleResult {
    public final SampleMode mode;
    public final AnrBreakdown breakdown;
    public final int capabilityMask;
    public final int stateCode;
    public final long stuckMillis;

    public SampleResult(SampleMode mode, AnrBreakdown breakdown, int capabilityMask, int stateCode, long stuckMillis) {
        this.mode = mode;
        this.breakdown = breakdown;
        this.capabilityMask = capabilityMask;
        this.stateCode = stateCode;
        this.stuckMillis = stuckMillis;
    }
}
