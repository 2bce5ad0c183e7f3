/*
 * Counter values and timestamp of the ring sample chosen as the start of the breakdown window.
 */
package app.binding;

public final class SampleAnchor {
   public final long timestampNanos;
   public final CounterSnapshot counters;

   public SampleAnchor(CounterSnapshot counters, long timestampNanos) {
      super();
      this.timestampNanos = timestampNanos;
      this.counters = counters;
   }
}
