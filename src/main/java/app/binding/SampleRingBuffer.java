/*
 * Fixed-capacity ring of counter samples, stored column-wise in parallel atomic arrays, written by
 * MainThreadSampler.recordSample and read here without locks. sequence acts as a seqlock: it is
 * odd while a write is in progress and twice the completed write count afterwards. A reader that
 * sees the same even value before and after copying therefore got a consistent entry.
 */
package app.binding;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

import kotlin.jvm.functions.Function0;

public final class SampleRingBuffer {
   public long writeIndex;
   public final int capacity;
   public final AtomicLongArray timestamps;
   public final AtomicLongArray runNanos;
   public final AtomicLongArray waitNanos;
   public final AtomicLongArray sleepNanos;
   public final AtomicLongArray ioWaitNanos;
   public final AtomicLongArray switchCounts;
   public final AtomicLong sequence;

   public SampleRingBuffer(int capacity) {
      super();
      this.capacity = capacity;
      this.timestamps = new AtomicLongArray(capacity);
      this.runNanos = new AtomicLongArray(capacity);
      this.waitNanos = new AtomicLongArray(capacity);
      this.sleepNanos = new AtomicLongArray(capacity);
      this.ioWaitNanos = new AtomicLongArray(capacity);
      this.switchCounts = new AtomicLongArray(capacity);
      this.sequence = new AtomicLong(0L);
   }

   /**
    * Returns the newest sample with a timestamp at or before the target, or the oldest retained
    * sample if every one is later; null after three attempts that each found an empty ring, a
    * write in progress or a changed sequence.
    */
   public final SampleAnchor anchorAtOrBefore$fbandroid_java_com_facebook_errorreporting_mainthreadstate_mainthreadstate(long timestampNanos, Function0 onSeqlockSnapshot) {
      int attempt = 0;

      do {
         AtomicLong sequence = this.sequence;
         long seq1 = sequence.get();
         // An odd sequence means a write is in progress.
         if ((seq1 & 1L) == 0L) {
            long totalWrites = seq1 >>> 1;
            if (totalWrites != 0L) {
               // Invoked on each attempt that sees an even, non-zero sequence, before any slot is
               // read.
               if (onSeqlockSnapshot != null) {
                  onSeqlockSnapshot.invoke();
               }

               long capacity = this.capacity;
               int n = (int)Math.min(totalWrites, capacity);
               long start = totalWrites - n;
               // With capacity 64 and 70 writes, n is 64 and the scan runs oldest to newest
               // through slots 6 to 63, then 0 to 5.
               int anchorIdx = (int)(start % capacity);

               for(int i = 0; i < n; ++i) {
                  int idx = (int)((i + start) % capacity);
                  if (this.timestamps.get(idx) > timestampNanos) {
                     break;
                  }
                  anchorIdx = idx;
               }

               long anchorTs = this.timestamps.get(anchorIdx);
               CounterSnapshot snapshot = new CounterSnapshot(this.runNanos.get(anchorIdx), this.waitNanos.get(anchorIdx), this.sleepNanos.get(anchorIdx), this.ioWaitNanos.get(anchorIdx), this.switchCounts.get(anchorIdx));
               SampleAnchor anchor = new SampleAnchor(snapshot, anchorTs);
               if (sequence.get() == seq1) {
                  return anchor;
               }
            }
         }
      } while (++attempt < 3);

      return null;
   }
}
