/*
 * Declares native entry points for memory profiling and contains no Java logic. The two start
 * methods return a long, and the stop-and-write and abort methods each take a long handle of that
 * same type.
 */
package com.facebook.superpack.superattic;

public final class MemoryProfiler {
  public static native long nativeStartProfiling(
      String packageName,
      String appData,
      long intervalUs,
      long splitCutoffUs,
      int maxProfileGapUs,
      int profilerGranularityChunks);

  /**
   * Takes parallel arrays of range starts and ends in place of the single interval and split
   * cutoff that nativeStartProfiling takes.
   */
  public static native long nativeStartProfilingInRanges(
      String packageName,
      String appData,
      long[] starts,
      long[] ends,
      int maxProfileGapUs,
      int profilerGranularityChunks);

  public static native int nativeStopProfilingAndWrite(
      long handle,
      String fileName,
      byte[] deps,
      int profileCount,
      String soNamesBlock);

  public static native void nativeAbortProfiling(long handle);

  public static native int nativeFindMappedEntries(String fileIdx, String file, long[] out);

  public static native void nativeCleanUpProfiles(
      String pageoptDir, byte[] depsBlock, int profileCount, String soNamesBlock);
}
