/*
 * Samples the main thread's scheduler counters and /proc run state into two lock-free ring
 * buffers, then turns them into a breakdown of where recent wall time went. Screen, lifecycle and
 * ANR callbacks update flags under the object's monitor and call scheduleSampling. When sampling
 * should run, scheduleSampling hands one numbered SampleRunnable to the executor; otherwise it
 * clears the sampling flag. startSampling must run first so procReader is set, and beginCoverage
 * then probes the reader and builds sampleState; only after both do sampleOnce and
 * computeAnrBreakdown do anything. recordSample is the writer side of both seqlocked rings, and
 * computeAnrBreakdown and SampleRingBuffer are the readers.
 */
package app.binding;

import com.facebook.acra.util.NativeProcFileReader;
import com.facebook.acra.util.ProcFileReader;

import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;

import javax.inject.Provider;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public final class MainThreadSampler implements AppStateListener, LifecycleListener, AnrListener {
   /**
    * These flags are read and written only while holding this object's monitor; sampling is wanted
    * when the screen is on and not paused, or while an ANR is active.
    */
   public boolean screenOn;
   public boolean anrActive;
   public boolean paused;
   public boolean started;
   /**
    * Null until startSampling fetches it from readerProvider; beginCoverage, sampleOnce and
    * computeAnrBreakdown return early or null while it is unset.
    */
   public volatile ProcFileReader procReader;
   /**
    * Replaced by createSampleState, which nulls it while probing; computeAnrBreakdown compares it
    * at the end to drop results computed against a replaced state.
    */
   public volatile SampleState sampleState;
   /**
    * Unparked by scheduleSampling when sampling is switched off.
    */
   public volatile Thread sampleThread;
   public final SamplerConfig config;
   public final Provider readerProvider;
   public final Executor executor;
   public final int pid;
   public final Function0 clock;
   public final Function1 nanosToMillis;
   public final SampleScheduler scheduler;
   /**
    * True while a sampling task is meant to run; compareAndSet on it makes each off-to-on switch
    * submit exactly one task.
    */
   public final AtomicBoolean sampling;
   /**
    * Incremented for each submitted task, so each SampleRunnable gets a distinct number starting
    * at 1.
    */
   public final AtomicLong sampleCount;

   public MainThreadSampler(SamplerConfig config, Executor executor, Provider readerProvider) {
      this.config = config;
      this.readerProvider = readerProvider;
      this.executor = executor;
      // On Linux the main thread's id equals the process id, and every reader call below passes
      // this pid.
      this.pid = android.os.Process.myPid();
      this.clock = NanoClock.INSTANCE;
      this.nanosToMillis = NanoToMillis.INSTANCE;
      // SampleScheduler throws IllegalArgumentException when config.rateHz is zero, negative or
      // NaN, so construction fails for such a rate.
      this.scheduler = new SampleScheduler(new Random(), config.rateHz);
      this.sampling = new AtomicBoolean(false);
      this.sampleCount = new AtomicLong(0L);
   }

   // Maps a /proc thread state character to a numeric state code.
   public static final int threadStateCode(int stateChar) {
      // Both 'X' and 'x' give 8, no character gives 7, and any unlisted character gives 0;
      // computeAnrBreakdown reports this code as is, and codes 1 to 3 map to named states.
      switch ((char) stateChar) {
      case 'R':
         return 1;
      case 'S':
         return 2;
      case 'D':
         return 3;
      case 'Z':
         return 4;
      case 'T':
         return 5;
      case 't':
         return 6;
      case 'X':
      case 'x':
         return 8;
      case 'K':
         return 9;
      case 'W':
         return 10;
      case 'P':
         return 11;
      default:
         return 0;
      }
   }

   // Counter mode uses the fixed interval; sampled mode draws exponentially distributed intervals.
   public static final long computeIntervalNanos(SampleMode mode, MainThreadSampler sampler) {
      // Ordinal 0 is COUNTERS. For SAMPLED, -ln(1 - u) / rateHz seconds with u in [0, 1) is
      // exponential with mean 1 / rateHz; at 10 Hz and u = 0.5 that gives about 69.3 ms.
      if (mode.ordinal() != 0) {
         SampleScheduler scheduler = sampler.scheduler;
         double intervalNanos = -Math.log(1.0 - scheduler.random.nextDouble()) / scheduler.rateHz * 1E09;
         // NaN or anything from 250 ms up returns 250 ms; shorter values are raised to at least 5
         // ms, so u = 0 yields 5 ms rather than 0.
         if (!Double.isNaN(intervalNanos) && !(intervalNanos >= 2.5E08)) {
            return RangesKt.coerceIn((long) intervalNanos, 5000000L, 250000000L);
         }
         return 250000000L;
      }
      return sampler.config.baseIntervalNanos;
   }

   private final synchronized void scheduleSampling() {
      // Does nothing before startSampling; screenOn starts false, so nothing runs until onScreenOn
      // or an ANR callback.
      if (this.started) {
         if (this.screenOn && !this.paused || this.anrActive) {
            // Only the false-to-true transition submits a task, so repeated callbacks while
            // sampling is active do not stack tasks.
            if (this.sampling.compareAndSet(false, true)) {
               long sampleNum = this.sampleCount.incrementAndGet();
               this.executor.execute(new SampleRunnable(this, sampleNum));
            }
         } else if (this.sampling.compareAndSet(true, false)) {
            Thread thread = this.sampleThread;
            if (thread != null) {
               LockSupport.unpark(thread);
            }
         }
      }
   }

   public static final SampleState createSampleState(ProcFileReader reader, SchedStatBuffers buffers, MainThreadSampler sampler) {
      // Cleared first so readers see no state, rather than the old one, while probing runs.
      sampler.sampleState = null;
      // Capability bits: 1 when ObjectUtils.isRunnableState accepts the state char, 2 when
      // schedstat reads, 4, 8 and 16 for counter bits 1, 2 and 4, and 32 for the native reader.
      int mask = ObjectUtils.isRunnableState(reader.readThreadStateChar(sampler.pid)) ? 1 : 0;

      if (reader.readSchedStat(sampler.pid, buffers.stat)) {
         mask |= 2;
      }

      int counters = reader.readSchedCounters(sampler.pid, buffers.counters);
      // A negative return means the counter read failed, and it adds no bits.
      if (counters >= 0) {
         if ((counters & 1) != 0) {
            mask |= 4;
         }

         if ((counters & 2) != 0) {
            mask |= 8;
         }

         if ((counters & 4) != 0) {
            mask |= 16;
         }
      }

      if (reader instanceof NativeProcFileReader) {
         mask |= 32;
      }

      SampleMode mode;
      // COUNTERS needs schedstat plus all three counter bits; for example mask 30 qualifies, while
      // 14 (no bit 16) falls back to SAMPLED.
      if ((mask & 28) == 28 && (mask & 2) != 0) {
         mode = SampleMode.COUNTERS;
      } else {
         mode = SampleMode.SAMPLED;
      }

      // Both rings get the same capacity, sized for the chosen mode.
      int capacity = sampler.config.bufferCapacity(mode);
      ThreadStateRingBuffer threadStates = new ThreadStateRingBuffer(capacity);
      SampleRingBuffer ringBuffer = new SampleRingBuffer(capacity);
      SampleState state = new SampleState(mode, ringBuffer, threadStates, mask);
      sampler.sampleState = state;
      return state;
   }

   public static final void recordSample(ProcFileReader reader, SchedStatBuffers buffers, SampleState sampleState, MainThreadSampler sampler) {
      // One timestamp is shared by the counter entry and the thread-state entry of this sample.
      long timestampNanos = ((Number)sampler.clock.invoke()).longValue();
      CounterSnapshot snapshot = readCounters(reader, sampleState.mode, buffers, sampler);
      // If the counters cannot be read, only the thread-state ring gets an entry.
      if (snapshot != null) {
         SampleRingBuffer buf = sampleState.ringBuffer;
         long idx = buf.writeIndex;
         // The slot wraps and overwrites the oldest entry: with capacity 64, write index 70 lands
         // in slot 6.
         int slot = (int)(idx % buf.capacity);
         AtomicLong sequence = buf.sequence;
         // Odd sequence marks a write in progress for readers.
         sequence.set(idx << 1 | 1L);
         buf.runNanos.set(slot, snapshot.runNanos);
         buf.waitNanos.set(slot, snapshot.waitNanos);
         buf.sleepNanos.set(slot, snapshot.sleepNanos);
         buf.ioWaitNanos.set(slot, snapshot.ioWaitNanos);
         buf.switchCounts.set(slot, snapshot.switchCount);
         buf.timestamps.set(slot, timestampNanos);
         // writeIndex is written only here; readers take the write count from sequence instead.
         // Writing index 5 sets sequence to 11 during the write and 12 after, which readers read
         // as 6 completed writes.
         buf.writeIndex = idx + 1L;
         sequence.set(buf.writeIndex << 1);
      }

      ThreadStateRingBuffer threadBuf = sampleState.threadStates;
      int stateCode = threadStateCode(reader.readThreadStateChar(sampler.pid));
      ThreadState threadState;
      switch(stateCode) {
      case 1:
         threadState = ThreadState.RUNNING;
         break;
      case 2:
         threadState = ThreadState.SLEEPING;
         break;
      case 3:
         threadState = ThreadState.UNINTERRUPTIBLE;
         break;
      default:
         threadState = ThreadState.OTHER;
      }

      long tIdx = threadBuf.writeIndex;
      int tSlot = (int)(tIdx % threadBuf.capacity);
      AtomicLong tSequence = threadBuf.sequence;
      // Same seqlock protocol as the counter ring above.
      tSequence.set(1L | tIdx << 1);
      threadBuf.timestamps.set(tSlot, timestampNanos);
      // Readers map threadState.id back by index into ThreadState.BY_CODE.
      threadBuf.states.set(tSlot, threadState.id);
      threadBuf.writeIndex = tIdx + 1L;
      tSequence.set(threadBuf.writeIndex << 1);
   }

   public static final CounterSnapshot readCounters(ProcFileReader reader, SampleMode mode, SchedStatBuffers buffers, MainThreadSampler sampler) {
      long[] stat = buffers.stat;
      if (reader.readSchedStat(sampler.pid, stat)) {
         // SAMPLED mode needs only schedstat; stat[0] and stat[1] become run and wait time, and
         // the other three fields are zero.
         if (mode == SampleMode.SAMPLED) {
            return new CounterSnapshot(stat[0], stat[1], 0L, 0L, 0L);
         }

         long[] counters = buffers.counters;
         // COUNTERS needs all three counter bits present, which is a return of 7; anything else
         // drops the sample as null.
         if (reader.readSchedCounters(sampler.pid, counters) == 7) {
            return new CounterSnapshot(stat[0], stat[1], counters[0], counters[1], counters[2]);
         }
      }

      // Also null when schedstat cannot be read.
      return null;
   }

   public final void beginCoverage() {
      // Before startSampling there is no reader and this does nothing; each call re-probes and
      // replaces sampleState with fresh rings, so earlier samples are no longer reachable through
      // it.
      ProcFileReader reader = this.procReader;
      if (reader != null) {
         createSampleState(reader, new SchedStatBuffers(), this);
      }
   }

   @Override
   public final void onScreenOn() {
      synchronized (this) {
         this.screenOn = true;
         this.scheduleSampling();
      }
   }

   @Override
   public final void onScreenOff() {
      synchronized (this) {
         this.screenOn = false;
         this.scheduleSampling();
      }
   }

   @Override
   public final synchronized void onPaused() {
      this.paused = true;
      this.scheduleSampling();
   }

   @Override
   public final synchronized void onResumed() {
      this.paused = false;
      this.scheduleSampling();
   }

   /**
    * Each ANR signal (this method, onAnrReported, onSigquit) sets anrActive, which keeps sampling
    * on even when the screen is off or the app is paused; only onAnrCleared resets it.
    */
   public final void onAnrDetected() {
      synchronized (this) {
         this.anrActive = true;
         this.scheduleSampling();
      }
   }

   @Override
   public final void onAnrCleared() {
      synchronized (this) {
         this.anrActive = false;
         this.scheduleSampling();
      }
   }

   @Override
   public final void onStart() {
      this.startSampling();
   }

   /**
    * Stopping and idling leave all flags unchanged.
    */
   @Override
   public final void onStop() {
   }

   @Override
   public final void onIdle() {
   }

   @Override
   public final void onAnrReported(String anrKey, String displayName) {
      this.onAnrDetected();
   }

   @Override
   public final void onSigquit(boolean suspectedCurrentAnr, long tForegroundMs, long tBackgroundMs, long tGapMs) {
      this.onAnrDetected();
   }

   public final synchronized void startSampling() {
      // Idempotent: the provider is asked for a reader only once.
      if (!this.started) {
         // procReader is set before scheduleSampling runs.
         this.procReader = (ProcFileReader)this.readerProvider.get();
         this.started = true;
         this.scheduleSampling();
      }
   }

   public final SampleResult computeAnrBreakdown() {
      ProcFileReader reader = this.procReader;
      if (reader == null) {
         return null;
      }
      SampleState state = this.sampleState;
      if (state == null) {
         return null;
      }
      long now = ((Number)this.clock.invoke()).longValue();
      // The anchor is the last counter sample at or before now minus windowNanos, or the oldest
      // retained one if all are later; it is null when the ring is empty or three reads raced a
      // writer.
      long windowStart = now - this.config.windowNanos;
      SampleAnchor anchor = state.ringBuffer.anchorAtOrBefore$fbandroid_java_com_facebook_errorreporting_mainthreadstate_mainthreadstate(windowStart, null);
      if (anchor == null) {
         return null;
      }

      ThreadStateRingBuffer buf = state.threadStates;
      SampleTrace trace = null;

      // Seqlock read of the thread state ring, retried a few times on concurrent writes.
      for(int attempt = 0; attempt < 3; ++attempt) {
         AtomicLong sequence = buf.sequence;
         long seq1 = sequence.get();
         // An odd sequence skips to the next attempt; after three failed attempts trace is still
         // null and the method returns null.
         if ((seq1 & 1L) == 0L) {
            long totalWrites = seq1 >>> 1;
            if (totalWrites == 0L) {
               trace = SampleTrace.EMPTY;
            } else {
               long capacity = buf.capacity;
               // Copies the newest min(writes, capacity) entries, oldest first.
               int n = (int)Math.min(totalWrites, capacity);
               long start = totalWrites - n;
               long[] timestamps = new long[n];
               int[] states = new int[n];

               for(int i = 0; i < n; ++i) {
                  int slot = (int)((i + start) % capacity);
                  timestamps[i] = buf.timestamps.get(slot);
                  states[i] = buf.states.get(slot);
               }

               // A changed sequence means a write overlapped the copy, so the copy is discarded.
               if (sequence.get() != seq1) {
                  continue;
               }

               boolean valid = true;

               // Timestamps must rise strictly; otherwise the copy is rejected and retried.
               for(int i = 1; i < n; ++i) {
                  if (timestamps[i] <= timestamps[i - 1]) {
                     valid = false;
                     break;
                  }
               }

               if (!valid) {
                  continue;
               }

               trace = new SampleTrace(states, timestamps);
            }
            break;
         }
      }

      if (trace == null) {
         return null;
      }

      long anchorTs = anchor.timestampNanos;
      long windowNanos = now - anchorTs;
      // Less than one second between the anchor and now gives no result; for example, an anchor
      // 4.8 s old gives windowNanos 4,800,000,000.
      if (windowNanos < 1000000000L) {
         return null;
      }

      SampleMode mode = state.mode;
      // Read in the state's mode, so it carries the same fields as the anchor.
      CounterSnapshot currentSnapshot = readCounters(reader, mode, new SchedStatBuffers(), this);
      if (currentSnapshot == null) {
         return null;
      }

      long[] span = trace.timestamps;
      int length = span.length;
      int overlappingCount = 0;
      long maxGapNanos = 0L;
      int i = 0;
      // Sample i covers the time from its timestamp to the next one, and the last covers up to
      // now, clipped to [anchorTs, now]. With anchor 100, now 200 and samples at 50 and 150, the
      // spans are 100-150 and 150-200: count 2, longest 50. These feed only the COUNTERS
      // breakdown.
      while (i < length) {
         long spanStart = Math.max(span[i], anchorTs);
         i++;
         long spanEnd = Math.min(i < length ? span[i] : now, now);
         if (spanEnd > spanStart) {
            overlappingCount++;
            maxGapNanos = Math.max(maxGapNanos, spanEnd - spanStart);
         }
      }

      AnrBreakdown breakdown;
      CounterSnapshot anchorCounters = anchor.counters;
      // SAMPLED branch: the counters give only run and wait time, so the rest of the window is
      // split using the sampled thread states.
      if (mode.ordinal() != 0) {
         long runDelta = currentSnapshot.runNanos - anchorCounters.runNanos;
         long waitDelta = currentSnapshot.waitNanos - anchorCounters.waitNanos;
         // Rejects negative deltas and run plus wait exceeding the window.
         if (windowNanos <= 0L || runDelta < 0L || waitDelta < 0L || runDelta > windowNanos - waitDelta) {
            return null;
         }

         long maxSpanNanos = 0L;
         int sampledCount = 0;
         long sleepingNanos = 0L;
         long blockedNanos = 0L;

         for(int j = 0; j < length; ++j) {
            long start = span[j];
            // Samples at or after now end the scan.
            if (start >= now) {
               break;
            }

            long end = j + 1 < length ? span[j + 1] : now;
            long clippedStart = Math.max(start, anchorTs);
            long clippedEnd = Math.min(end, now);
            if (clippedEnd > clippedStart) {
               long duration = clippedEnd - clippedStart;
               ThreadState sampled = CollectionsKt.getOrNull(ThreadState.BY_CODE, trace.states[j]);
               if (sampled == null) {
                  sampled = ThreadState.OTHER;
               }

               // Ordinal 1 adds to blockedNanos and ordinal 2 to sleepingNanos; ordinals 0 and 3
               // only add to the count, and any other ordinal throws.
               int ordinal = sampled.ordinal();
               if (ordinal != 1) {
                  if (ordinal != 2) {
                     if (ordinal != 0 && ordinal != 3) {
                        throw new NoWhenBranchMatchedException();
                     }
                  } else {
                     sleepingNanos += duration;
                  }
               } else {
                  blockedNanos += duration;
               }

               ++sampledCount;
               maxSpanNanos = Math.max(maxSpanNanos, duration);
            }
         }

         // Example: 2000 ms unaccounted, with 300 ms sampled blocked and 100 ms sampled sleeping,
         // gives a 1500 ms blocked estimate and 500 ms sleep; fewer than five spans or no such
         // time leaves both null.
         long stateTotalNanos = sleepingNanos + blockedNanos;
         long unaccountedNanos = windowNanos - runDelta - waitDelta;
         // Splits the time not spent running or waiting by the sampled blocked/sleeping ratio.
         Long blockedEstimate = sampledCount >= 5 && stateTotalNanos > 0L
            ? Long.valueOf((long)((double)unaccountedNanos * blockedNanos / stateTotalNanos))
            : null;

         Long sleepMillis;
         Long blockedMillis = null;
         long otherMillis = 0L;
         // Without an estimate, all unaccounted time goes into otherMillis; with one, otherMillis
         // stays 0.
         if (blockedEstimate != null) {
            long estimate = blockedEstimate.longValue();
            sleepMillis = (unaccountedNanos - estimate) / 1000000L;
            blockedMillis = estimate / 1000000L;
         } else {
            sleepMillis = null;
            otherMillis = unaccountedNanos / 1000000L;
         }

         // Divisions truncate to whole milliseconds, and the third field is null in this mode.
         breakdown = new AnrBreakdown(sleepMillis, blockedMillis, null, sampledCount, windowNanos / 1000000L, runDelta / 1000000L, waitDelta / 1000000L, otherMillis, maxSpanNanos / 1000000L);
      } else {
         // COUNTERS branch: no counter may have decreased since the anchor, or the result is null.
         if (windowNanos <= 0L) {
            return null;
         }
         if (currentSnapshot.runNanos < anchorCounters.runNanos) {
            return null;
         }
         long runDelta = currentSnapshot.runNanos - anchorCounters.runNanos;
         if (currentSnapshot.waitNanos < anchorCounters.waitNanos) {
            return null;
         }
         long waitDelta = currentSnapshot.waitNanos - anchorCounters.waitNanos;
         if (currentSnapshot.sleepNanos < anchorCounters.sleepNanos) {
            return null;
         }
         long sleepDelta = currentSnapshot.sleepNanos - anchorCounters.sleepNanos;
         if (currentSnapshot.ioWaitNanos < anchorCounters.ioWaitNanos) {
            return null;
         }
         long ioWaitDelta = currentSnapshot.ioWaitNanos - anchorCounters.ioWaitNanos;
         if (currentSnapshot.switchCount < anchorCounters.switchCount) {
            return null;
         }
         long switchDelta = currentSnapshot.switchCount - anchorCounters.switchCount;
         // Consistency checks: the I/O wait delta within the sleep delta, the switch delta within
         // the I/O wait delta, and run, wait and sleep together within the window.
         if (ioWaitDelta > sleepDelta
            || switchDelta > ioWaitDelta
            || runDelta > windowNanos - waitDelta
            || runDelta + waitDelta > windowNanos - sleepDelta) {
            return null;
         }

         // Sleep is reported net of I/O wait, and the remainder is the window minus run, wait and
         // sleep; all values are divided by 1,000,000, truncating.
         breakdown = new AnrBreakdown(
            Long.valueOf((sleepDelta - ioWaitDelta) / 1000000L),
            Long.valueOf(ioWaitDelta / 1000000L),
            Long.valueOf(switchDelta / 1000000L),
            overlappingCount,
            windowNanos / 1000000L,
            runDelta / 1000000L,
            waitDelta / 1000000L,
            (windowNanos - runDelta - waitDelta - sleepDelta) / 1000000L,
            maxGapNanos / 1000000L
         );
      }

      // If beginCoverage replaced sampleState while this ran, the breakdown belongs to discarded
      // rings and is dropped.
      int stateChar = reader.readThreadStateChar(this.pid);
      if (this.sampleState != state) {
         return null;
      }

      int capabilityMask = state.capabilityMask;
      int stateCode = threadStateCode(stateChar);
      ThreadState currentState;
      switch(stateCode) {
      case 1:
         currentState = ThreadState.RUNNING;
         break;
      case 2:
         currentState = ThreadState.SLEEPING;
         break;
      case 3:
         currentState = ThreadState.UNINTERRUPTIBLE;
         break;
      default:
         currentState = ThreadState.OTHER;
      }

      long stuckMillis;
      // Stuck time applies only to SLEEPING and UNINTERRUPTIBLE; any other state reports 0.
      if (currentState == ThreadState.SLEEPING || currentState == ThreadState.UNINTERRUPTIBLE) {
         long stuckSinceNanos = now;

         // Walks back over the trailing samples that are in the current state.
         for(int k = length - 1; k >= 0; --k) {
            long ts = span[k];
            if (ts < now) {
               ThreadState sampled = CollectionsKt.getOrNull(ThreadState.BY_CODE, trace.states[k]);
               if (sampled == null) {
                  sampled = ThreadState.OTHER;
               }

               if (sampled != currentState) {
                  break;
               }

               // Example: with anchor 100, now 200 and matching samples at 120, 150 and 180,
               // stuckSince is 120, giving 80 ns; a non-matching newest sample leaves it at now,
               // giving 0.
               stuckSinceNanos = Math.max(ts, anchorTs);
            }
         }

         long stuckNanos = now - stuckSinceNanos;
         stuckMillis = (stuckNanos < 0L ? 0L : stuckNanos) / 1000000L;
      } else {
         stuckMillis = 0L;
      }

      // stateCode is the raw threadStateCode, so an unknown character reports 0.
      return new SampleResult(mode, breakdown, capabilityMask, stateCode, stuckMillis);
   }

   /**
    * Draws from the shared Random, so each call advances the interval sequence; before
    * beginCoverage it assumes SAMPLED.
    */
   public final long nextIntervalNanosForTest() {
      SampleState state = this.sampleState;
      return computeIntervalNanos(state != null ? state.mode : SampleMode.SAMPLED, this);
   }

   /**
    * Does nothing until both startSampling and beginCoverage have run; a fresh buffer pair is
    * allocated for each call.
    */
   public final void sampleOnce() {
      ProcFileReader reader = this.procReader;
      if (reader != null) {
         SampleState state = this.sampleState;
         if (state != null) {
            recordSample(reader, new SchedStatBuffers(), state, this);
         }
      }
   }

   public final boolean isSamplingForTest() {
      return this.sampling.get();
   }

   /**
    * Returns 0 when no state exists yet.
    */
   public final int capabilityMaskForTest() {
      SampleState state = this.sampleState;
      if (state != null) {
         return state.capabilityMask;
      }

      return 0;
   }

   /**
    * Reports SAMPLED when no state exists yet, matching nextIntervalNanosForTest.
    */
   public final SampleMode measurementModeForTest() {
      SampleState state = this.sampleState;
      if (state != null) {
         return state.mode;
      }

      return SampleMode.SAMPLED;
   }
}
