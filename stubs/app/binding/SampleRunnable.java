// Stand-in for the host app's class app.binding.SampleRunnable: the sampling loop MainThreadSampler submits.
package app.binding;

import java.util.concurrent.locks.LockSupport;

public final class SampleRunnable implements Runnable {
    public final MainThreadSampler sampler;
    public final long sampleNum;

    public SampleRunnable(MainThreadSampler sampler, long sampleNum) {
        this.sampler = sampler;
        this.sampleNum = sampleNum;
    }

    // Samples at the mode's interval until sampling is switched off or a newer run was submitted.
    @Override
    public void run() {
        Thread current = Thread.currentThread();
        sampler.sampleThread = current;
        try {
            if (sampler.sampleState == null) {
                sampler.beginCoverage();
            }
            while (sampler.sampling.get() && sampler.sampleCount.get() == sampleNum) {
                sampler.sampleOnce();
                SampleState state = sampler.sampleState;
                LockSupport.parkNanos(MainThreadSampler.computeIntervalNanos(
                        state != null ? state.mode : SampleMode.SAMPLED, sampler));
            }
        } finally {
            if (sampler.sampleThread == current) {
                sampler.sampleThread = null;
            }
        }
    }
}
