// Stand-in for the host app's class app.binding.SampleState: the sampler's mode, rings and capability mask.
package app.binding;

public final class SampleState {
    public final SampleMode mode;
    public final SampleRingBuffer ringBuffer;
    public final ThreadStateRingBuffer threadStates;
    public final int capabilityMask;

    public SampleState(SampleMode mode, SampleRingBuffer ringBuffer, ThreadStateRingBuffer threadStates, int capabilityMask) {
        this.mode = mode;
        this.ringBuffer = ringBuffer;
        this.threadStates = threadStates;
        this.capabilityMask = capabilityMask;
    }
}
