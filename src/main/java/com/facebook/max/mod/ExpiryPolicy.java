/*
 * Computes a deadline four calendar months after a build time, in UTC, and reports expiry once the
 * current time reaches it.
 */
package com.facebook.max.mod;

import java.util.Calendar;
import java.util.TimeZone;

/** Pure expiration policy. */
public final class ExpiryPolicy {
  private ExpiryPolicy() {}

  public static long deadlineUtc(long buildEpochMs) {
    Calendar deadline = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    deadline.setTimeInMillis(buildEpochMs);
    // Calendar clamps to the month's last day, so day 31 plus four months lands on day 30 in a
    // 30-day month.
    deadline.add(Calendar.MONTH, 4);
    return deadline.getTimeInMillis();
  }

  public static boolean isExpired(long buildEpochMs, long nowMs) {
    // A time exactly equal to the deadline already counts as expired.
    return nowMs >= deadlineUtc(buildEpochMs);
  }
}
