/*
 * Sampling rate, fixed counter interval and breakdown window, plus the ring sizing derived from
 * them.
 */
package app.binding;

public final class SamplerConfig {
   public final double rateHz;
   public final long baseIntervalNanos;
   public final long windowNanos;

   public SamplerConfig(double rateHz, long baseIntervalNanos, long windowNanos) {
      super();
      this.rateHz = rateHz;
      this.baseIntervalNanos = baseIntervalNanos;
      this.windowNanos = windowNanos;
   }

   /**
    * SAMPLED sizes the ring for twice the expected samples per window, and COUNTERS for one sample
    * per base interval plus two; the result is then clamped to 64 through 1024. For example, 20 Hz
    * over 5 s gives 200, while 5 s at 100 ms gives 52, raised to 64.
    */
   public final int bufferCapacity(SampleMode mode) {
      int raw;
      if (mode.ordinal() != 0) {
         raw = (int)Math.ceil(this.rateHz * this.windowNanos / 1E09 * 2.0D);
      } else {
         raw = (int)Math.ceil((double)this.windowNanos / this.baseIntervalNanos) + 2;
      }

      int clamped = Math.min(1024, raw);
      int max;
      if (clamped < 64) {
         max = 64;
      } else {
         max = clamped;
      }

      return max;
   }
}
