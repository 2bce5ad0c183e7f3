/*
 * Compile-time constants for this build's version name, version code and build time in epoch
 * milliseconds.
 */
package com.facebook.max.mod;

public final class BuildInfo {
  public static final String VERSION_NAME = "583.248";
  public static final int VERSION_CODE = 475614383;
  public static final long BUILT_AT_UTC = 1793898755000L;
  private BuildInfo() {}
}
