/*
 * Immutable scheduler counters for one sample: run and wait time come from schedstat, while sleep,
 * I/O wait and switch count are zero in sampled mode.
 */
package app.binding;

public final class CounterSnapshot {
   public final long runNanos;
   public final long waitNanos;
   public final long sleepNanos;
   public final long ioWaitNanos;
   public final long switchCount;

   public CounterSnapshot(long runNanos, long waitNanos, long sleepNanos, long ioWaitNanos, long switchCount) {
      super();
      this.runNanos = runNanos;
      this.waitNanos = waitNanos;
      this.sleepNanos = sleepNanos;
      this.ioWaitNanos = ioWaitNanos;
      this.switchCount = switchCount;
   }
}
