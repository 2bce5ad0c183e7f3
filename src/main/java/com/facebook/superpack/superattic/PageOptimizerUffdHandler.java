/*
 * Builds page-optimizer settings from an ExperimentConfig and wraps them in a
 * SuperatticSoFileLoader. The constructor mirrors some settings into static fields and computes
 * the deps block, appending the config's extra deps to it. Profiling ends through stopProfiler,
 * which is reached from onAppInitFinished or settleProfilerForStartType.
 * settleProfilerForStartType records mResolvedStartType, which profilingScenario reads to choose
 * the scenario passed to the native endProfilingWindow. If the deps block cannot be computed,
 * mInitializationError is set and onAppInitFinished does nothing.
 */
package com.facebook.superpack.superattic;

import app.binding.AppUtils;
import binding.ColdStartModes;
import app.binding.CsrLogger;
import app.binding.DepsBlockComputer;
import app.binding.ErrorFactory;
import binding.ExperimentConfig;
import binding.ExperimentConfigs;
import app.binding.StringFormatter;
import app.binding.Preconditions;
import app.binding.SessionHolder;
import binding.SoFileLoader;
import binding.SuperatticSoFileLoader;

import android.content.Context;

import com.facebook.perf.background.BackgroundStartupDetector;
import com.facebook.soloader.SoLoader;

import java.io.IOException;

public class PageOptimizerUffdHandler {

  public final boolean mEnableProfiler;
  /**
   * Always false when the static optimizer is enabled, so the two optimizers never run together.
   */
  public final boolean mEnableOptimizer;
  public final boolean mEnableStaticOptimizer;
  /**
   * Falls back to 64 when the config value is zero or negative.
   */
  public final int mStaticOptimizerMaxRangeCount;
  public final int mPageoptMaxExtendRangeBytes;
  public final int mPageoptMaxGapFill;
  public final int mPrefaultsPerFault;
  public final boolean mEnableReadahead;
  public final int mReadaheadWindow;
  public final boolean mLibcoldstartFadviseBackgroundOnly;
  public final boolean mLibSigChainIntegrationDisabled;
  public final boolean mWaitForDalvikInternals;
  public final int mProfilerGranularityChunks;
  public final int mProfileCount;
  public final int mProfilerStartMode;
  public final int mProfilerStopMode;
  public final String mPageoptDir;
  public final String mProfilesDir;
  public final boolean isDefaultProcess;

  /**
   * Stays null if computing the deps block throws IOException.
   */
  public byte[] mPageoptDeps;
  public boolean mInitializationError;
  /**
   * Native pointer handed to endProfilingWindow; it starts at 0.
   */
  public volatile long mUffdPtr = 0L;
  /**
   * Set once by the first stopProfiler call, so later stops return without touching native code.
   */
  public volatile boolean mProfilerStopped = false;
  /**
   * Zero means unresolved, and profilingScenario then falls back to the detected cold start mode.
   */
  public volatile int mResolvedStartType = 0;

  // Static copies of the pageopt settings of the most recently constructed handler.
  public static volatile byte[] sPageoptDeps;
  /**
   * True when either the dynamic or the static optimizer is enabled.
   */
  public static volatile boolean sGeneratePageopt;
  public static volatile int sPageoptMaxExtendRangeBytes;
  public static volatile int sPageoptMaxGapFill;
  public static volatile int sProfileCount;

  // Returns a SuperatticSoFileLoader when the experiment config enables it, otherwise null.
  public static SoFileLoader getSoFileLoaderForExperiment(final Context context) {
    Preconditions.requireValid(context, 0);
    final ExperimentConfig config = ExperimentConfigs.load(context);
    // A missing config or a disabled loader returns null before any handler is built, so the
    // static fields keep their previous values.
    if (config == null || !config.soFileLoaderEnabled) {
      return null;
    }
    final boolean prefetchEnabled = config.prefetchEnabled;
    // Both derived flags need prefetch enabled. For example, prefetchEnabled true with reverseFlag
    // true gives useReadPrefetch false.
    final boolean prefetchAlt = prefetchEnabled && !config.prefetchAltDisabled;
    final boolean useReadPrefetch = prefetchEnabled && !config.reverseFlag;
    final boolean lazyLoad = config.lazyLoad;
    final boolean loadFlag = config.loadFlag;

    // Constructing the handler overwrites the static pageopt fields as a side effect.
    final PageOptimizerUffdHandler handler = new PageOptimizerUffdHandler(context, config);
    return new SuperatticSoFileLoader(
        handler, prefetchEnabled, prefetchAlt, useReadPrefetch, lazyLoad, loadFlag);
  }

  public PageOptimizerUffdHandler(final Context context, final ExperimentConfig config) {
    mEnableProfiler = config.profilerEnabled;
    final boolean enableStaticOptimizerFlag = config.staticOptimizerEnabled;
    mEnableStaticOptimizer = enableStaticOptimizerFlag;
    final int maxRangeCount = config.staticOptimizerMaxRangeCount;
    mStaticOptimizerMaxRangeCount = maxRangeCount > 0 ? maxRangeCount : 64;
    mEnableOptimizer = !enableStaticOptimizerFlag && config.optimizerEnabled;
    mPageoptMaxExtendRangeBytes = config.pageoptMaxExtendRangeBytes;
    mPageoptMaxGapFill = config.pageoptMaxGapFill;
    mPrefaultsPerFault = config.prefaultsPerFault;
    mEnableReadahead = config.readaheadEnabled;
    mLibSigChainIntegrationDisabled = config.libSigChainIntegrationDisabled;
    mWaitForDalvikInternals = config.waitForDalvikInternals;
    mReadaheadWindow = config.readaheadWindow;
    mLibcoldstartFadviseBackgroundOnly = config.libcoldstartFadviseBackgroundOnly;
    mProfilerGranularityChunks = config.profilerGranularityChunks;
    mProfileCount = config.profileCount;
    mProfilerStartMode = config.profilerStartMode;
    mProfilerStopMode = config.profilerStopMode;

    final String extraDeps = config.extraDeps;
    // A null extraDeps fails construction before the paths or static fields are set.
    if (extraDeps == null) {
      ExperimentConfig.reportMissingField(extraDeps);
      throw ErrorFactory.createAndThrow();
    }

    mPageoptDir = StringFormatter.concatTwo(AppUtils.getDataDir(context), "/pageopt");
    mProfilesDir = StringFormatter.concatTwo(AppUtils.getDataDir(context), "/page_profiles");
    isDefaultProcess = SessionHolder.get().isDefaultProcess();

    // These statics are written before the deps block is computed, so they update even when that
    // computation fails.
    sGeneratePageopt = mEnableOptimizer || enableStaticOptimizerFlag;
    sPageoptMaxExtendRangeBytes = mPageoptMaxExtendRangeBytes;
    sPageoptMaxGapFill = mPageoptMaxGapFill;
    sProfileCount = mProfileCount;

    try {
      mPageoptDeps = DepsBlockComputer.computeDepsBlock(context);
      // An empty extraDeps leaves the block untouched. Otherwise its default-charset bytes are
      // appended: a 10-byte block plus 3 extra bytes gives 13 bytes, with the extra bytes at
      // offsets 10 to 12.
      if (!extraDeps.isEmpty()) {
        final byte[] extra = extraDeps.getBytes();
        final byte[] combined = new byte[mPageoptDeps.length + extra.length];
        System.arraycopy(mPageoptDeps, 0, combined, 0, mPageoptDeps.length);
        System.arraycopy(extra, 0, combined, mPageoptDeps.length, extra.length);
        mPageoptDeps = combined;
      }
      // Only updated on success, so after a failure it keeps the value from an earlier handler.
      sPageoptDeps = mPageoptDeps;
    } catch (final IOException ex) {
      CsrLogger.logError("SuperAttic", "Failed to compute apk deps block", ex);
      mInitializationError = true;
      return;
    }
  }

  /**
   * Maps the resolved start type, or the detected cold start mode when no start type has been
   * resolved, to the profiling scenario passed to the native side.
   */
  private int profilingScenario() {
    int scenario = mResolvedStartType;
    // With no detector instance, the detected mode is 0.
    final int detectedMode =
        BackgroundStartupDetector.backgroundStartupDetector != null
            ? ColdStartModes.fromColdStartMode(BackgroundStartupDetector._coldStartMode)
            : 0;
    if (scenario == 0) {
      scenario = detectedMode;
    }
    // Start types map 1→1 and 2→3, and everything else maps to 0. For example, resolved 0 with
    // detected 2 yields 3.
    switch (scenario) {
      case 1: return 1;
      case 2: return 3;
      default: return 0;
    }
  }

  /** Maps a start type, falling back to the detected mode, to a profiling scenario. */
  public static int scenarioForStart(int explicitStart, int detectedMode) {
    // Uses the same mapping as profilingScenario but with caller-supplied inputs. For example, (0,
    // 1) returns 1, and (5, 2) returns 0 because the explicit value wins.
    int scenario = explicitStart != 0 ? explicitStart : detectedMode;
    switch (scenario) {
      case 1: return 1;
      case 2: return 3;
      default: return 0;
    }
  }

  /**
   * Stops the profiler once and ends the native profiling window. A profile is only written when
   * requested and the start type is resolved.
   */
  private synchronized void stopProfiler(final boolean writeProfileOnStop) {
    // The method is synchronized, so concurrent callers see the flag set by whichever one entered
    // first.
    if (mProfilerStopped) {
      return;
    }
    mProfilerStopped = true;
    final int scenario = profilingScenario();
    boolean writeProfile = writeProfileOnStop;
    // An unresolved scenario suppresses writing a profile, but the profiling window is still
    // ended.
    if (scenario == 0 && writeProfile) {
      CsrLogger.logWarning(
          "SuperAttic",
          "Start type unresolved, not writing a profile for this start");
      writeProfile = false;
    }
    SoLoader.loadLibrary("superattic_extra");
    final UffdLoader uffdLoader = SuperatticSoFileLoader.uffdLoader;
    final int err =
        endProfilingWindow(
            mUffdPtr,
            mPageoptDir,
            mProfilesDir,
            mPageoptDeps,
            writeProfile,
            scenario,
            "libcoldstart.so");
    // A failure is only logged. mProfilerStopped stays true, so the stop is never retried.
    if (err != 0) {
      CsrLogger.logWarning(
          "SuperAttic", StringFormatter.formatStrInt("Ending the profiling window failed with error ", err));
    }
  }

  /**
   * Called when app init has finished; stops the profiler and writes the profile unless the
   * start should keep being profiled.
   */
  public void onAppInitFinished(long startupDuration, boolean unmutted) {
    if (mInitializationError) {
      return;
    }
    // With stop mode 1 and an unmutted start, only a start that is not known to be cold stops
    // the profiler here.
    boolean isCold = false;
    if (unmutted && mProfilerStopMode == 1) {
      int scenario = 0;
      if (BackgroundStartupDetector.backgroundStartupDetector != null) {
        scenario = ColdStartModes.fromColdStartMode(BackgroundStartupDetector._coldStartMode);
      }
      // Only mode 1 counts as cold. An unresolved mode (0) is logged and treated as not cold.
      if (scenario != 0) {
        isCold = scenario == 1;
      } else {
        CsrLogger.logWarning(
            "SuperAttic", "Cold start mode unresolved when deciding whether to stop the profiler");
      }
    }
    // A muted start always stops. An unmutted start stops only under stop mode 1 when the start is
    // not cold. For example, unmutted with mode 1 and scenario 2 stops, while unmutted with mode 0
    // keeps profiling.
    final boolean shouldStop =
        !unmutted || (mProfilerStopMode == 1 && !isCold);
    if (shouldStop) {
      // Whether the profile is actually written still depends on stopProfiler resolving a nonzero
      // scenario.
      this.stopProfiler(/*writeProfileOnStop=*/ true);
    }
  }

  /**
   * Records the resolved start type and decides whether profiling continues. A stop from here
   * never writes a profile, and a later onAppInitFinished then returns at the stopProfiler guard.
   */
  public final void settleProfilerForStartType(final int startType) {
    try {
      // Stored before the mode check, so profilingScenario sees it even when mode 2 returns early.
      mResolvedStartType = startType;
      boolean keepProfiling = (startType == 1);

      // By default, profiling continues only for start type 1. Mode 1 inverts this so type 1
      // stops. Mode 2 never stops here.
      switch (mProfilerStartMode) {
        case 1:
          keepProfiling = !keepProfiling;
          break;
        case 2:
          return;
        default:
          break;
      }

      if (keepProfiling) {
        return;
      }

      stopProfiler(/*writeProfileOnStop=*/ false);
    } catch (final Throwable ex) {
      // Any throwable is logged and swallowed, so callers never see a failure from this method.
      CsrLogger.logError(
          "SuperAttic", "Failed to settle the profiler on the resolved start type", ex);
    }
  }

  public static native int endProfilingWindow(
      long uffdPtr,
      String pageoptDir,
      String profilesDir,
      byte[] pageoptDeps,
      boolean writeProfile,
      int scenario,
      String libName);

  public static native long initPageOptimizerUffd(
      String pageoptDir,
      String profilesDir,
      byte[] pageoptDeps,
      boolean enableProfiler,
      boolean enableOptimizer,
      int prefaultsPerFault,
      boolean enableReadahead,
      int readaheadWindow,
      int profilerGranularityChunks,
      int staticOptimizerMaxRangeCount,
      String libName);

  /**
   * Its parameters include the values the constructor mirrors into sPageoptDeps,
   * sPageoptMaxExtendRangeBytes, sPageoptMaxGapFill and sProfileCount.
   */
  public static native void sweepAndGeneratePageopt(
      String pageoptDir,
      String profilesDir,
      byte[] pageoptDeps,
      String libName,
      boolean staticOptimizer,
      int maxExtendRangeBytes,
      int maxGapFill,
      int profileCount);
}
