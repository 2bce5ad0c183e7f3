/*
 * Fixed-capacity ring of thread state ids and timestamps, written by recordSample and read by
 * computeAnrBreakdown with the same seqlock scheme as SampleRingBuffer: the sequence is odd during
 * a write and twice the write count after it.
 */
package app.binding;

import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

public final class ThreadStateRingBuffer {
   public long writeIndex;
   public final int capacity;
   public final AtomicLongArray timestamps;
   public final AtomicIntegerArray states;
   public final AtomicLong sequence;

   public ThreadStateRingBuffer(int capacity) {
      super();
      this.capacity = capacity;
      this.timestamps = new AtomicLongArray(capacity);
      this.states = new AtomicIntegerArray(capacity);
      this.sequence = new AtomicLong(0L);
   }
}
