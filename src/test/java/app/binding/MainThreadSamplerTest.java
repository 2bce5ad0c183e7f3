/*
 * Tests MainThreadSampler against a ScriptedReader that supplies thread state and scheduler
 * figures in place of /proc reads. Two tests run real sampling threads for about 1.3 seconds and
 * check the ANR breakdown in sampled and counter modes. One drives the lifecycle calls with an
 * executor that only records runnables, to check when sampling is on. The last one calls
 * sampleOnce by hand to fill and wrap the ring buffer.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.facebook.acra.util.ProcFileReader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadSamplerTest {
    // Plays /proc for the main thread: a fixed state, and run, wait and sleep times that each grow
    // by a quarter of the elapsed time (ioWait an eighth, the switch counter a sixteenth).
    static final class ScriptedReader extends ProcFileReader {
        /**
         * All figures are measured from this instant, so each read returns values that only grow
         * from zero.
         */
        final long origin = System.nanoTime();
        final char state;
        final boolean counters;

        ScriptedReader(char state, boolean counters) {
            this.state = state;
            this.counters = counters;
        }

        @Override
        public int readThreadStateChar(int tid) {
            return state;
        }

        @Override
        public boolean readSchedStat(int tid, long[] out) {
            // Run and wait each get a quarter of the elapsed time. The rest of the window must
            // come from the sampled states, which the first test expects to land in blocked time.
            long elapsed = System.nanoTime() - origin;
            out[0] = elapsed / 4;
            out[1] = elapsed / 4;
            return true;
        }

        @Override
        public int readSchedCounters(int tid, long[] out) {
            // Returning 0 means no counters are available, and the sampler stays in SAMPLED mode.
            // Returning 7 leads to COUNTERS mode in the second test.
            if (!counters) {
                return 0;
            }
            long elapsed = System.nanoTime() - origin;
            out[0] = elapsed / 4;
            out[1] = elapsed / 8;
            out[2] = elapsed / 16;
            return 7;
        }
    }

    /**
     * Holds the threads the executor starts, so stop can join the first one.
     */
    private final List<Thread> threads = new ArrayList<>();

    private MainThreadSampler runSampler(ScriptedReader reader) throws InterruptedException {
        // Each runnable gets its own new thread, and the reader supplier always returns the same
        // scripted reader.
        MainThreadSampler sampler = new MainThreadSampler(new SamplerConfig(100.0, 10000000L, 10000000000L),
                r -> {
                    Thread thread = new Thread(r);
                    threads.add(thread);
                    thread.start();
                }, () -> reader);
        sampler.onScreenOn();
        sampler.onStart();
        // Sleeping 1.3 s leaves room for the window of at least 1000 ms and at least five spans
        // asserted below.
        Thread.sleep(1300L);
        return sampler;
    }

    private void stop(MainThreadSampler sampler) throws InterruptedException {
        sampler.onScreenOff();
        // The join is bounded so a sampler that fails to stop makes the assertions fail instead of
        // hanging the run.
        threads.get(0).join(2000L);
        assertFalse(sampler.isSamplingForTest());
        assertFalse(threads.get(0).isAlive());
    }

    @Test
    public void sampledModeCountsUninterruptibleTimeAsBlocked() throws Exception {
        MainThreadSampler sampler = runSampler(new ScriptedReader('D', false));
        SampleResult result = sampler.computeAnrBreakdown();
        stop(sampler);

        assertEquals(SampleMode.SAMPLED, result.mode);
        assertEquals(2, result.capabilityMask);
        assertEquals(3, result.stateCode);
        AnrBreakdown breakdown = result.breakdown;
        assertTrue(breakdown.windowMillis >= 1000L);
        assertTrue(breakdown.spanCount >= 5);
        // Without counters there is no sleep split (0) and no switch figure (null).
        assertEquals(0L, breakdown.sleepMillis.longValue());
        assertNull(breakdown.switchMillis);
        long accounted = breakdown.runMillis + breakdown.waitMillis + breakdown.blockedMillis;
        // The three parts may differ from the window by up to 2 ms, which allows for rounding each
        // part to milliseconds.
        assertTrue(Math.abs(breakdown.windowMillis - accounted) <= 2L);
        assertTrue(breakdown.blockedMillis > breakdown.windowMillis / 3);
        // Every sample since the anchor was in D state.
        assertEquals(breakdown.windowMillis, result.stuckMillis);
    }

    @Test
    public void counterModeSplitsSleepFromIoWait() throws Exception {
        MainThreadSampler sampler = runSampler(new ScriptedReader('R', true));
        SampleResult result = sampler.computeAnrBreakdown();
        stop(sampler);

        assertEquals(SampleMode.COUNTERS, result.mode);
        assertEquals(31, result.capabilityMask);
        assertEquals(1, result.stateCode);
        assertEquals(0L, result.stuckMillis);
        AnrBreakdown breakdown = result.breakdown;
        assertTrue(breakdown.windowMillis >= 1000L);
        // The switch time is part of the blocked time, so it can never exceed it.
        assertTrue(breakdown.blockedMillis > 0L && breakdown.switchMillis <= breakdown.blockedMillis);
        long accounted = breakdown.runMillis + breakdown.waitMillis + breakdown.sleepMillis
                + breakdown.blockedMillis + breakdown.otherMillis;
        // With five parts the rounding allowance grows to 3 ms.
        assertTrue(Math.abs(breakdown.windowMillis - accounted) <= 3L);
    }

    @Test
    public void anrKeepsSamplingUntilClearedAndPauseStopsIt() {
        // The executor only collects runnables, so the sampling flag changes without any thread
        // running.
        List<Runnable> submitted = new ArrayList<>();
        MainThreadSampler sampler = new MainThreadSampler(new SamplerConfig(20.0, 50000000L, 10000000000L),
                submitted::add, () -> new ScriptedReader('S', false));
        sampler.onScreenOn();
        // Screen on alone does not start sampling.
        assertFalse(sampler.isSamplingForTest());
        sampler.onStart();
        sampler.onResumed();
        assertTrue(sampler.isSamplingForTest());
        // One runnable is submitted once both started and resumed.
        assertEquals(1, submitted.size());
        sampler.onPaused();
        assertFalse(sampler.isSamplingForTest());
        // Reporting a SIGQUIT with true keeps sampling going even after the screen turns off, and
        // a second runnable is submitted. Only onAnrCleared stops it again.
        sampler.onSigquit(true, 0L, 0L, 0L);
        sampler.onScreenOff();
        assertTrue(sampler.isSamplingForTest());
        assertEquals(2, submitted.size());
        sampler.onAnrCleared();
        assertFalse(sampler.isSamplingForTest());

        // A first config value of 0.0 is rejected at construction.
        assertThrows(IllegalArgumentException.class, () -> new MainThreadSampler(
                new SamplerConfig(0.0, 50000000L, 10000000000L), submitted::add, () -> null));
    }

    @Test
    public void fullRingAnchorsOnOldestKeptSample() {
        // The executor drops runnables, and sampleOnce adds samples synchronously after
        // beginCoverage.
        MainThreadSampler sampler = new MainThreadSampler(new SamplerConfig(1.0, 50000000L, 1000000000L),
                r -> { }, () -> new ScriptedReader('S', false));
        sampler.onStart();
        sampler.beginCoverage();
        for (int i = 0; i < 70; i++) {
            sampler.sampleOnce();
        }
        SampleRingBuffer ring = sampler.sampleState.ringBuffer;
        // With 64 slots and 70 samples, the write index wraps to 70 mod 64 = 6. Slot 6 therefore
        // holds the oldest sample still kept, and slot 5 holds the newest (sample 69).
        assertEquals(64, ring.capacity);
        // Asking for time 0 finds nothing older, so the anchor falls back to the oldest kept
        // sample. Asking for Long.MAX_VALUE gives the newest.
        assertEquals(ring.timestamps.get(6), ring.anchorAtOrBefore$fbandroid_java_com_facebook_errorreporting_mainthreadstate_mainthreadstate(0L, null).timestampNanos);
        assertEquals(ring.timestamps.get(5), ring.anchorAtOrBefore$fbandroid_java_com_facebook_errorreporting_mainthreadstate_mainthreadstate(Long.MAX_VALUE, null).timestampNanos);
        assertEquals(70L, sampler.sampleState.threadStates.writeIndex);
    }
}
