/*
 * Pairs thread state ids with their timestamps, oldest first; EMPTY, with zero-length arrays, is
 * used when the ring has no writes yet.
 */
package app.binding;

public final class SampleTrace {
   public static final SampleTrace EMPTY;
   public final long[] timestamps;
   public final int[] states;

   static {
      EMPTY = new SampleTrace(new int[0], new long[0]);
   }

   public SampleTrace(int[] states, long[] timestamps) {
      super();
      this.timestamps = timestamps;
      this.states = states;
   }
}
