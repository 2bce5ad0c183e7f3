/*
 * Holds the Random and mean rate that computeIntervalNanos uses for exponential intervals; the
 * constructor rejects zero, negative or NaN rates.
 */
package app.binding;

import java.util.Random;

public final class SampleScheduler {
   public final double rateHz;
   public final Random random;

   public SampleScheduler(Random random, double rateHz) {
      super();
      this.rateHz = rateHz;
      this.random = random;
      if (!(rateHz > 0.0)) {
         throw new IllegalArgumentException("meanRateHz must be positive, was " + rateHz);
      }
   }
}
