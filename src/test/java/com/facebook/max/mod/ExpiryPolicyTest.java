/*
 * Checks that the expiry deadline falls four months after the build time, clamped to the end of a
 * shorter month. It also checks that the guard reports expiry from that millisecond on.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import org.junit.Test;

public class ExpiryPolicyTest {
  private static long at(String instant) {
    return Instant.parse(instant).toEpochMilli();
  }

  @Test
  public void deadlineIsFourMonthsLaterClampedToTheMonthEnd() {
    assertEquals(at("2027-03-05T17:12:35Z"), ExpiryPolicy.deadlineUtc(BuildInfo.BUILT_AT_UTC));
    // A day number the target month lacks is clamped to that month's last day, with the time of
    // day kept.
    assertEquals(at("2027-02-28T08:00:00Z"), ExpiryPolicy.deadlineUtc(at("2026-10-31T08:00:00Z")));
  }

  @Test
  public void theGuardBlocksFromTheDeadlineOn() {
    long deadline = ExpiryPolicy.deadlineUtc(BuildInfo.BUILT_AT_UTC);
    // One millisecond before the deadline still passes.
    assertFalse(ExpiryGuard.isExpired(deadline - 1));
    assertTrue(ExpiryGuard.isExpired(deadline));
  }
}
