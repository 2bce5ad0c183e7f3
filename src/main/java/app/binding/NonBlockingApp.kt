/*
 * Starts the application process without blocking the main thread on full initialization.
 * attachBaseContext closes the gates for content providers, services and broadcast receivers, runs
 * a short set of early steps chosen by flags at raised thread priority, and starts a delayed task;
 * onCreate then starts an async task. createDelegate builds a thread-pool scheduler, queues init
 * tasks for the process type, and blocks until the delegate is set; resource lookup and the memory
 * callbacks consult that delegate. unblockInit reopens the three gates and applies night-mode
 * settings to the delegate, so it only makes sense after attachBaseContext has closed them. A
 * process-wide flag allows only one instance of the class.
 */
package app.binding

import android.app.ActivityThread
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.ConditionVariable
import android.os.SystemClock
import app.binding.SplashConfig as ConfigHolder
import com.facebook.acra.criticaldata.CriticalAppData
import com.facebook.common.build.BuildConstants
import com.facebook.errorreporting.lacrima.common.check.DirectReports
import com.facebook.katana.app.FacebookApplication
import com.facebook.nobreak.CatchMeIfYouCan
import com.facebook.perf.background.BackgroundStartupDetector
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * attachBaseContext and createDelegate cast this to the concrete application class imported above,
 * so any other concrete subclass fails there with a ClassCastException. The lifecycle overrides
 * are final, so subclasses cannot reorder this startup sequence.
 */
abstract class NonBlockingApp :
  BaseApplication(),
  BaseResourcesAccess {
  companion object {
    init {
      // Runs once, when the companion is first loaded, so the recorded uptime marks class
      // initialization rather than construction of an instance.
      Clock.startUptime = SystemClock.uptimeMillis()
    }

    @JvmField
    val instanceLock = InstanceLockKey(0)

    @JvmField
    var instanceCreated: Boolean = false

    @JvmStatic
    fun initBackgroundDetector(app: Application) {
      val appConfig = AppConfigs.get(app)
      BackgroundStartupDetector.initialize(
        app,
        false,
        true,
        appConfig.backgroundStartupCheckEnabled,
        appConfig.backgroundStartupLogEnabled,
        appConfig.backgroundStartupStrict,
      )
    }

    @JvmStatic
    fun initErrorReporting(app: Application) {
      // Any Throwable, including one from the config lookup, is logged and swallowed, so startup
      // continues without error-check setup.
      try {
        val appConfig = AppConfigs.get(app)
        // Both providers and the filter are built before ErrorCheckConfig.lock is taken. The lock
        // therefore covers only the six field writes, and readers that hold the same lock see them
        // change together.
        val primaryProvider = ErrorReportingProvider(app, 0)
        val reportFilter = DefaultReportFilter.instance
        val secondaryProvider = ErrorReportingProvider(app, 1)
        synchronized(ErrorCheckConfig.lock) {
          ErrorCheckConfig.application = app
          ErrorCheckConfig.appId = "YOUR_APP_ID"
          ErrorCheckConfig.primaryProvider = primaryProvider
          ErrorCheckConfig.reportFilter = reportFilter
          ErrorCheckConfig.secondaryProvider = secondaryProvider
          ErrorCheckConfig.strictMode = false
        }
        // In attachBaseContext this runs before the crash-loop remedy, whose failure path reports
        // through DirectReports.
        DirectReports.enabled = appConfig.directReportsEnabled
      } catch (e: Throwable) {
        CsrLogger.logException("KatanaErrorReportingAppInit", "initErrorReportingCheck failed", e)
      }
    }

    @JvmStatic
    fun initLogLevel(app: Application) {
      // The fixed level is applied to CsrLogger first; LogSettings then takes the level from
      // config.
      CsrLogger.setLogLevel(5)
      LogSettings.level = AppConfigs.get(app).logLevel
    }

    @JvmStatic
    fun initPLogHoldout(app: Context) {
      PLogHoldout.enabled = AppConfigs.get(app).plogHoldoutEnabled
    }

    @JvmStatic
    fun initCrashLoopRemedy(app: NonBlockingApp) {
      // Isolated and app zygote processes are skipped.
      val uid = android.os.Process.myUid() % 100000
      // uid now holds the per-user part of the id; for example, 1099005 % 100000 = 99005. At 99000
      // or more the inner test always holds, because the remainder never exceeds 99999. Below
      // that, only values from 90000 up return. So the whole range 90000 to 99999 returns, and
      // 10123 continues.
      if (if (99000 <= uid) uid <= 99999 else 90000 <= uid) {
        return
      }
      val processName = ProcessNames.current()
      // A null or empty process name selects mode 2, and any other name selects mode 0. The same
      // name is also passed to the exception report below.
      val remedyMode = if (processName != null) {
        if (processName == "") 2 else 0
      } else {
        2
      }
      try {
        CatchMeIfYouCan.install(app, remedyMode, "com.facebook.katana.app.crashloop.FacebookApplicationCrashRemedy", null)
        val appConfig = AppConfigs.get(app)
        // Threshold, window, logging and the configured flag are all written before the thread
        // starts, and Thread.start guarantees that the new thread sees those writes.
        if (appConfig.crashLoopMonitorEnabled) {
          CrashLoopMonitorConfig.threshold = appConfig.crashLoopThreshold
          CrashLoopMonitorConfig.windowMs = appConfig.crashLoopWindowMs
          CrashLoopMonitorConfig.loggingEnabled = appConfig.crashLoopLoggingEnabled
          CrashLoopMonitorConfig.configured = true
          val currentProcessName = ProcessNameProvider.instance.currentProcessName()
          CrashLoopMonitorThread(currentProcessName).start()
        }
        // This is written whether or not the monitor is enabled.
        CrashLoopState.threshold = appConfig.crashLoopThreshold
      } catch (e: Exception) {
        // Only Exception is caught, so an Error from install or from the config lookup still
        // propagates out of attachBaseContext.
        DirectReports.reportException(
          CriticalAppData.getUserId(app),
          CriticalAppData.getUserId(app),
          CriticalAppData.getUnderlyingAccountUserId(app),
          processName,
          e,
          null,
        )
      }
    }

    @JvmStatic
    fun initExoResources(tracer: StartupTracer, initFlags: Int) {
      if (initFlags and 61 != 0) {
        tracer.trace("AppInit_InitExoResources").close()
      }
    }
  }

  @JvmField
  var appComponent: AppComponent? = null

  @Volatile
  @JvmField
  var delegate: AppDelegate? = null

  @JvmField
  val delegateReady = ConditionVariable()

  init {
    // A second construction in the same process logs and exits with status 222. Holding the lock
    // makes the check and the set one step, so two threads cannot both pass.
    synchronized(instanceLock) {
      if (instanceCreated) {
        CsrLogger.logError("NonBlockingApp", "Multiple instances of the Application object were created.")
        System.exit(222)
      }
      instanceCreated = true
    }
  }

  final override val baseResources: Resources
    get() = super.getResources()

  /**
   * Steps run in a fixed order: the superclass attach, activity-thread and early init, the three
   * gates closed, thread priority, the perf marker, config flags, the traced early init, and
   * finally the delayed task. TraceScope.end in finally pairs with begin even when a step throws.
   */
  public final override fun attachBaseContext(base: Context) {
    TraceScope.begin("NonBlockingApp.attachBaseContext")
    try {
      super.attachBaseContext(base)
      ActivityThreadHelper.init(ActivityThread.currentActivityThread())
      EarlyInit.init(this)
      // Providers, services and receivers stay blocked from here until unblockInit opens the same
      // three gate objects. The log lines identify each gate instance.
      CsrLogger.logFormatted("InitStatus", "Providers blocked (%s)", ObjectUtils.describe(ProviderGate.gate))
      ProviderGate.gate.close()
      StringFormatter.logFormatted("Services blocked (", ServiceGate.gate.hashCode(), ")", "InitStatus")
      ServiceGate.gate.close()
      StringFormatter.logFormatted("BroadcastReceivers blocked (", ReceiverGate.gate.hashCode(), ")", "InitStatus")
      ReceiverGate.gate.close()
      // The cast throws for any other subclass; everything below reads config and the tracer
      // through it.
      val self = this as FacebookApplication
      val appConfig = AppConfigs.get(self)
      if (appConfig.priorityEnabled) {
        // The configured value is converted to Int and clamped to -19..19 before it is applied to
        // the current thread; for example, 25 becomes 19 and -30 becomes -19.
        ThreadPriorities.setThreadPriority(
          android.os.Process.myTid(),
          appConfig.threadPriorityValue.toInt().coerceIn(-19, 19),
          -2057193776,
        )
      }
      // The marker is started with the timestamp from Clock rather than with the current time.
      PerfLoggerHolder.instance.markerStartWithCancelPolicy(4003988, false, 0, Clock.startTimestamp(), TimeUnit.MILLISECONDS)
      // Only a true fastBoot changes the loading mode; otherwise the mode keeps whatever value it
      // already had.
      if (AppConfigs.get(self).fastBoot) {
        LoadingConfig.mode = ColdStartMode.DEFAULT
      }
      AppStartupState.startupRate = AppConfigs.get(self).startupRate
      val tracer = self.tracer
      // use closes the span even if one of the steps inside throws.
      tracer.trace("FacebookApplication.onBaseContextAttached")
        .use {
          // initFlags has exactly one bit set, because Kotlin's shl uses only the low five bits of
          // the count. With mask 0 it is 1 and passes every test below. With mask 1 it is 2, which
          // passes only the two 0x1f tests, error reporting and the crash-loop remedy. With mask 5
          // it is 0x20, which passes 0x21, 0x2d and 0x3d, so the log level, background detector
          // and exo-resources trace run.
          val initFlags = 1 shl InitFlags.mask()
          val threadPriority: Int
          val restoreCallSite: Int
          // All seven branches take the same steps and differ only in the numbers passed to the
          // priority helper; type 2 also writes out the exo-resources test inline. A change to one
          // branch has to be repeated in the others.
          when (ProcessTypes.of(self)) {
            0 -> {
              // The priority in force before raising is saved so that it can be restored after the
              // when.
              threadPriority = android.os.Process.getThreadPriority(android.os.Process.myTid())
              try {
                // Raises the thread to -16 for the early steps. If the platform rejects the
                // change, it is ignored and the steps run at the old priority.
                ThreadPriorities.setCurrentThreadPriority(-16, -1814214674)
              } catch (ignored: IllegalArgumentException) {
              } catch (ignored: SecurityException) {
              }
              // Error reporting runs before the crash-loop remedy because that remedy reports its
              // own failures through DirectReports, which this step configures.
              if (initFlags and 0x1f != 0) {
                tracer.trace("AppInit_InitErrorReportingCheck").use { initErrorReporting(self) }
              }
              if (initFlags and 0x1 != 0) {
                tracer.trace("AppInit_PLogHoldoutInit").use { initPLogHoldout(self) }
              }
              if (initFlags and 0x1f != 0) {
                tracer.trace("AppInit_ReliabilityInitCatchMeIfYouCan").use { initCrashLoopRemedy(self) }
              }
              if (initFlags and 0x21 != 0) {
                tracer.trace("AppInit_SetLogLevel").use { initLogLevel(self) }
              }
              if (initFlags and 0x2d != 0) {
                tracer.trace("AppInit_InitBackgroundDetector").use { initBackgroundDetector(self) }
              }
              if (initFlags and 0x1 != 0) {
                tracer.trace("AppInit_InitBackgroundConfig").use { BackgroundConfig.enabled = true }
              }
              initExoResources(tracer, initFlags)
              if (initFlags and 0x1 != 0) {
                tracer
                  .trace("AppInit_InitShouldAvoidBundleUnpackDuringSplashScreen")
                  .use {
                    // Build constants are loaded before the splash flag is set.
                    BuildConstants.loadConstants()
                    ConfigHolder.avoidBundleUnpackDuringSplash = true
                  }

                // The span is opened and closed at once, so it leaves only a marker in the trace.
                tracer.trace("AppInit_InitShouldSniffDelayedMessagesForLoadableComponents").close()
                tracer
                  .trace("AppInit_LogFgDetection")
                  .use { BackgroundStartupDetector.registerDetector(FgCallbacks.instance) }
              }
              // This number goes with the restore call after the when; each branch passes its own.
              restoreCallSite = -2119573517
            }

            1 -> {
              threadPriority = android.os.Process.getThreadPriority(android.os.Process.myTid())
              try {
                ThreadPriorities.setCurrentThreadPriority(-16, 66229653)
              } catch (ignored: IllegalArgumentException) {
              } catch (ignored: SecurityException) {
              }
              if (initFlags and 0x1f != 0) {
                tracer.trace("AppInit_InitErrorReportingCheck").use { initErrorReporting(self) }
              }
              if (initFlags and 0x1 != 0) {
                tracer.trace("AppInit_PLogHoldoutInit").use { initPLogHoldout(self) }
              }
              if (initFlags and 0x1f != 0) {
                tracer.trace("AppInit_ReliabilityInitCatchMeIfYouCan").use { initCrashLoopRemedy(self) }
              }
              if (initFlags and 0x21 != 0) {
                tracer.trace("AppInit_SetLogLevel").use { initLogLevel(self) }
              }
              if (initFlags and 0x2d != 0) {
                tracer.trace("AppInit_InitBackgroundDetector").use { initBackgroundDetector(self) }
              }
              if (initFlags and 0x1 != 0) {
                tracer.trace("AppInit_InitBackgroundConfig").use { BackgroundConfig.enabled = true }
              }
              initExoResources(tracer, initFlags)
              if (initFlags and 0x1 != 0) {
                tracer
                  .trace("AppInit_InitShouldAvoidBundleUnpackDuringSplashScreen")
                  .use {
                    BuildConstants.loadConstants()
                    ConfigHolder.avoidBundleUnpackDuringSplash = true
                  }

                tracer.trace("AppInit_InitShouldSniffDelayedMessagesForLoadableComponents").close()
                tracer
                  .trace("AppInit_LogFgDetection")
                  .use { BackgroundStartupDetector.registerDetector(FgCallbacks.instance) }
              }
              restoreCallSite = 1391483821
            }

            2 -> {
              threadPriority = android.os.Process.getThreadPriority(android.os.Process.myTid())
              try {
                ThreadPriorities.setCurrentThreadPriority(-16, 823866918)
              } catch (ignored: IllegalArgumentException) {
              } catch (ignored: SecurityException) {
              }
              if (initFlags and 0x1f != 0) {
                tracer.trace("AppInit_InitErrorReportingCheck").use { initErrorReporting(self) }
              }
              if (initFlags and 0x1 != 0) {
                tracer.trace("AppInit_PLogHoldoutInit").use { initPLogHoldout(self) }
              }
              if (initFlags and 0x1f != 0) {
                tracer.trace("AppInit_ReliabilityInitCatchMeIfYouCan").use { initCrashLoopRemedy(self) }
              }
              if (initFlags and 0x21 != 0) {
                tracer.trace("AppInit_SetLogLevel").use { initLogLevel(self) }
              }
              if (initFlags and 0x2d != 0) {
                tracer.trace("AppInit_InitBackgroundDetector").use { initBackgroundDetector(self) }
              }
              if (initFlags and 0x1 != 0) {
                tracer.trace("AppInit_InitBackgroundConfig").use { BackgroundConfig.enabled = true }
              }
              // This test is identical to the one inside initExoResources, since 0x3d equals 61.
              if (initFlags and 0x3d != 0) {
                tracer.trace("AppInit_InitExoResources").close()
              }
              if (initFlags and 0x1 != 0) {
                tracer
                  .trace("AppInit_InitShouldAvoidBundleUnpackDuringSplashScreen")
                  .use {
                    BuildConstants.loadConstants()
                    ConfigHolder.avoidBundleUnpackDuringSplash = true
                  }

                tracer.trace("AppInit_InitShouldSniffDelayedMessagesForLoadableComponents").close()
                tracer
                  .trace("AppInit_LogFgDetection")
                  .use { BackgroundStartupDetector.registerDetector(FgCallbacks.instance) }
              }
              restoreCallSite = -234070176
            }

            4 -> {
              threadPriority = android.os.Process.getThreadPriority(android.os.Process.myTid())
              try {
                ThreadPriorities.setCurrentThreadPriority(-16, -1255089397)
              } catch (ignored: IllegalArgumentException) {
              } catch (ignored: SecurityException) {
              }
              if (initFlags and 0x1f != 0) {
                tracer.trace("AppInit_InitErrorReportingCheck").use { initErrorReporting(self) }
              }
              if (initFlags and 0x1 != 0) {
                tracer.trace("AppInit_PLogHoldoutInit").use { initPLogHoldout(self) }
              }
              if (initFlags and 0x1f != 0) {
                tracer.trace("AppInit_ReliabilityInitCatchMeIfYouCan").use { initCrashLoopRemedy(self) }
              }
              if (initFlags and 0x21 != 0) {
                tracer.trace("AppInit_SetLogLevel").use { initLogLevel(self) }
              }
              if (initFlags and 0x2d != 0) {
                tracer.trace("AppInit_InitBackgroundDetector").use { initBackgroundDetector(self) }
              }
              if (initFlags and 0x1 != 0) {
                tracer.trace("AppInit_InitBackgroundConfig").use { BackgroundConfig.enabled = true }
              }
              initExoResources(tracer, initFlags)
              if (initFlags and 0x1 != 0) {
                tracer
                  .trace("AppInit_InitShouldAvoidBundleUnpackDuringSplashScreen")
                  .use {
                    BuildConstants.loadConstants()
                    ConfigHolder.avoidBundleUnpackDuringSplash = true
                  }

                tracer.trace("AppInit_InitShouldSniffDelayedMessagesForLoadableComponents").close()
                tracer
                  .trace("AppInit_LogFgDetection")
                  .use { BackgroundStartupDetector.registerDetector(FgCallbacks.instance) }
              }
              restoreCallSite = 1820098544
            }

            5 -> {
              threadPriority = android.os.Process.getThreadPriority(android.os.Process.myTid())
              try {
                ThreadPriorities.setCurrentThreadPriority(-16, -262949294)
              } catch (ignored: IllegalArgumentException) {
              } catch (ignored: SecurityException) {
              }
              if (initFlags and 0x1f != 0) {
                tracer.trace("AppInit_InitErrorReportingCheck").use { initErrorReporting(self) }
              }
              if (initFlags and 0x1 != 0) {
                tracer.trace("AppInit_PLogHoldoutInit").use { initPLogHoldout(self) }
              }
              if (initFlags and 0x1f != 0) {
                tracer.trace("AppInit_ReliabilityInitCatchMeIfYouCan").use { initCrashLoopRemedy(self) }
              }
              if (initFlags and 0x21 != 0) {
                tracer.trace("AppInit_SetLogLevel").use { initLogLevel(self) }
              }
              if (initFlags and 0x2d != 0) {
                tracer.trace("AppInit_InitBackgroundDetector").use { initBackgroundDetector(self) }
              }
              if (initFlags and 0x1 != 0) {
                tracer.trace("AppInit_InitBackgroundConfig").use { BackgroundConfig.enabled = true }
              }
              initExoResources(tracer, initFlags)
              if (initFlags and 0x1 != 0) {
                tracer
                  .trace("AppInit_InitShouldAvoidBundleUnpackDuringSplashScreen")
                  .use {
                    BuildConstants.loadConstants()
                    ConfigHolder.avoidBundleUnpackDuringSplash = true
                  }

                tracer.trace("AppInit_InitShouldSniffDelayedMessagesForLoadableComponents").close()
                tracer
                  .trace("AppInit_LogFgDetection")
                  .use { BackgroundStartupDetector.registerDetector(FgCallbacks.instance) }
              }
              restoreCallSite = -127681026
            }

            6 -> {
              threadPriority = android.os.Process.getThreadPriority(android.os.Process.myTid())
              try {
                ThreadPriorities.setCurrentThreadPriority(-16, 1396646361)
              } catch (ignored: IllegalArgumentException) {
              } catch (ignored: SecurityException) {
              }
              if (initFlags and 0x1f != 0) {
                tracer.trace("AppInit_InitErrorReportingCheck").use { initErrorReporting(self) }
              }
              if (initFlags and 0x1 != 0) {
                tracer.trace("AppInit_PLogHoldoutInit").use { initPLogHoldout(self) }
              }
              if (initFlags and 0x1f != 0) {
                tracer.trace("AppInit_ReliabilityInitCatchMeIfYouCan").use { initCrashLoopRemedy(self) }
              }
              if (initFlags and 0x21 != 0) {
                tracer.trace("AppInit_SetLogLevel").use { initLogLevel(self) }
              }
              if (initFlags and 0x2d != 0) {
                tracer.trace("AppInit_InitBackgroundDetector").use { initBackgroundDetector(self) }
              }
              if (initFlags and 0x1 != 0) {
                tracer.trace("AppInit_InitBackgroundConfig").use { BackgroundConfig.enabled = true }
              }
              initExoResources(tracer, initFlags)
              if (initFlags and 0x1 != 0) {
                tracer
                  .trace("AppInit_InitShouldAvoidBundleUnpackDuringSplashScreen")
                  .use {
                    BuildConstants.loadConstants()
                    ConfigHolder.avoidBundleUnpackDuringSplash = true
                  }

                tracer.trace("AppInit_InitShouldSniffDelayedMessagesForLoadableComponents").close()
                tracer
                  .trace("AppInit_LogFgDetection")
                  .use { BackgroundStartupDetector.registerDetector(FgCallbacks.instance) }
              }
              restoreCallSite = -293342000
            }
            else -> {
              threadPriority = android.os.Process.getThreadPriority(android.os.Process.myTid())
              try {
                ThreadPriorities.setCurrentThreadPriority(-16, -1133776108)
              } catch (ignored: IllegalArgumentException) {
              } catch (ignored: SecurityException) {
              }
              if (initFlags and 0x1f != 0) {
                tracer.trace("AppInit_InitErrorReportingCheck").use { initErrorReporting(self) }
              }
              if (initFlags and 0x1 != 0) {
                tracer.trace("AppInit_PLogHoldoutInit").use { initPLogHoldout(self) }
              }
              if (initFlags and 0x1f != 0) {
                tracer.trace("AppInit_ReliabilityInitCatchMeIfYouCan").use { initCrashLoopRemedy(self) }
              }
              if (initFlags and 0x21 != 0) {
                tracer.trace("AppInit_SetLogLevel").use { initLogLevel(self) }
              }
              if (initFlags and 0x2d != 0) {
                tracer.trace("AppInit_InitBackgroundDetector").use { initBackgroundDetector(self) }
              }
              if (initFlags and 0x1 != 0) {
                tracer.trace("AppInit_InitBackgroundConfig").use { BackgroundConfig.enabled = true }
              }
              initExoResources(tracer, initFlags)
              if (initFlags and 0x1 != 0) {
                tracer
                  .trace("AppInit_InitShouldAvoidBundleUnpackDuringSplashScreen")
                  .use {
                    BuildConstants.loadConstants()
                    ConfigHolder.avoidBundleUnpackDuringSplash = true
                  }

                tracer.trace("AppInit_InitShouldSniffDelayedMessagesForLoadableComponents").close()
                tracer
                  .trace("AppInit_LogFgDetection")
                  .use { BackgroundStartupDetector.registerDetector(FgCallbacks.instance) }
              }
              restoreCallSite = 712437088
            }
          }
          try {
            // Restores the saved priority once, whichever branch ran. A rejection is ignored here,
            // as it is when raising.
            ThreadPriorities.setCurrentThreadPriority(threadPriority, restoreCallSite)
          } catch (ignored: IllegalArgumentException) {
          } catch (ignored: SecurityException) {
          }
        }

      // The flag is set before the task starts, so the new thread sees it.
      DelayedStartFlag.enabled = true
      DelayedStartTask(this).start()
    } finally {
      TraceScope.end()
    }
  }

  /**
   * Starts async init after the superclass onCreate and returns without waiting for it.
   */
  override fun onCreate() {
    TraceScope.begin("NonBlockingApp.onCreate")
    try {
      super.onCreate()
      AsyncInitTask(this).start()
    } finally {
      TraceScope.end()
    }
  }

  /**
   * Returns the delegate's overriding resources when the delegate provides them and they are not
   * null. In every other case, including before any delegate exists, it returns the base
   * resources.
   */
  final override fun getResources(): Resources {
    if (delegate is OverridingResourcesDelegate) {
      if (this !is BaseResourcesAccess) {
        throw CollectionFactory.newCheckFailure(
          StringFormatter.concatTwo(CollectionFactory.classNameOf(this), " illegally implements HasOverridingResources without HasBaseResourcesAccess."),
        )
      }
      val overriding = (delegate as OverridingResourcesDelegate).overridingResources
      if (overriding != null) {
        return overriding
      }
    }
    return baseResources
  }

  /**
   * Reads delegate once into a local, so the null test and the call see the same value. Before a
   * delegate exists, only the superclass runs.
   */
  final override fun onLowMemory() {
    TraceScope.begin("NonBlockingApp.onLowMemory")
    try {
      super.onLowMemory()
      val current = delegate
      if (current != null) {
        current.trimCaches()
      }
    } finally {
      TraceScope.end()
    }
  }

  /**
   * Forwards the level unchanged, reading delegate once into a local in the same way as
   * onLowMemory.
   */
  final override fun onTrimMemory(level: Int) {
    TraceScope.begin("NonBlockingApp.onTrimMemory")
    try {
      super.onTrimMemory(level)
      val current = delegate
      if (current != null) {
        current.onTrim(level)
      }
    } finally {
      TraceScope.end()
    }
  }

  /**
   * Always calls createDelegate first, so the first call may block until the delegate is set. It
   * throws if the delegate is still null after that.
   */
  open fun getDelegate(): AppDelegate {
    createDelegate()
    val current = delegate
    if (current == null) {
      throw CollectionFactory.missingError()
    }
    return current
  }

  /**
   * 48 masks the night bits of uiMode and 32 is their night-yes value, so this is true only in
   * night mode. The infix and binds tighter than ==.
   */
  fun isNightMode(): Boolean = resources.configuration.uiMode and 48 == 32

  /**
   * Holds this object's monitor for the whole call, including the wait at the end, so concurrent
   * callers queue behind the first and then find delegate set. Whatever sets delegate and opens
   * delegateReady must not lock this object, or the wait never ends.
   */
  fun createDelegate() {
    synchronized(this) {
      if (delegate == null) {
        val self = this as FacebookApplication
        val tracer = self.tracer
        tracer.trace("FacebookApplication.createDelegate").use {
          val appConfig = AppConfigs.get(self)
          val appConfig1 = AppConfigs.get(self)
          val appConfig2 = AppConfigs.get(self)
          TracingConfig.rotationConfig = appConfig2.tracingRotation
          // Parses the setting as a comma-separated list and trims each name, so "A, B" gives {A,
          // B}. An empty setting gives the empty set. A null setting throws, and any exception is
          // caught and also yields the empty set.
          val skipAppInits = try {
            val setting = appConfig1.skipAppInits
            if (setting === null) {
              AppConfig.reportMissing(setting)
              throw ErrorFactory.createAndThrow()
            }
            if (setting.length > 0) {
              val names = setting.split(",")
              if (names === null) {
                EmptySets.set
              } else {
                ArrayList<String>(names.size).also { result ->
                  val it = names.iterator()
                  while (it.hasNext()) {
                    result.add(CollectionFactory.nextOf(it).trim())
                  }
                }.toSet() ?: EmptySets.set
              }
            } else {
              EmptySets.set
            }
          } catch (exception: Exception) {
            EmptySets.set
          }
          // Logged only when at least one init is skipped.
          if (skipAppInits.isNotEmpty()) {
            CsrLogger.logFormatted("FacebookApplication", "CSE skip_app_inits: %s", skipAppInits)
          }
          // One thread per processor plus two, for example 10 threads on an 8-core device.
          val threadCount = Runtime.getRuntime().availableProcessors() + 1 + 1
          val scheduler = synchronized(InitScheduler.lock) {
            // A second scheduler in the same process fails this check, so this block can succeed
            // only once per process.
            if (InitScheduler.started) {
              throw CollectionFactory.newCheckFailure("Check failed.")
            }
            // Core and maximum size are equal and keep-alive is zero, so the pool has a fixed
            // size. The priority queue starts at capacity 100 and grows without bound, so tasks
            // wait in comparator order instead of being rejected while the pool runs.
            val executor = ThreadPoolExecutor(
              threadCount,
              threadCount,
              0L,
              TimeUnit.MILLISECONDS,
              PriorityBlockingQueue<Runnable>(100, TaskPriorityComparator(0)),
              InitThreadFactory(),
              InitRejectHandler(0),
            )
            // All static settings are written before instance is published and started is set, all
            // under InitScheduler.lock, so a reader holding that lock never sees a half-configured
            // scheduler.
            InitScheduler.initMode = 3
            InitScheduler.parallelInit = appConfig.parallelInit
            InitScheduler.fastInit = appConfig.fastInit
            InitScheduler.lazyInit = appConfig.lazyInit
            InitScheduler.initSet = skipAppInits
            InitScheduler.priority = 6
            InitScheduler.traceColdStart = appConfig1.traceColdStart
            InitScheduler.suppressWarnings = appConfig1.suppressWarnings
            InitScheduler.strictColdStart = appConfig2.strictColdStart
            val created = InitScheduler(executor, 45000, tracer, self)
            InitScheduler.instance = created
            InitScheduler.started = true
            // Installs the default callback only when the plugin lock is not ready. Under the list
            // lock, the callback is either added to the list, when nothing is pending yet, or the
            // pending value is taken. In the second case onReady runs after the list lock is
            // released.
            synchronized(PluginLock::class.java) {
              if (!PluginLock.ready) {
                val callback = DefaultInitCallback.instance
                PluginLock.instance = callback
                val pendingCallbacks = synchronized(PendingCallbacks.list) {
                  val pending = PendingCallbacks.pending
                  if (pending === null) {
                    PendingCallbacks.list.add(callback)
                  }
                  pending
                }
                if (pendingCallbacks !== null) {
                  callback.onReady(pendingCallbacks)
                }
              }
            }
            created
          }
          val appInit = AppInitializer(self)
          // This is the same single-bit value as in attachBaseContext, computed again from the
          // mask.
          val initFlags = 1 shl InitFlags.mask()
          // Types other than 2 hand scheduling to AppInitializer helpers; type 2 schedules its
          // tasks inline here.
          when (ProcessTypes.of(self)) {
            0 -> {
              AppInitializer.runAppInitTasksC(scheduler, appInit, initFlags)
            }
            1 -> {
              AppInitializer.runAppInitTasksB(scheduler, appInit, initFlags)
            }
            2 -> {
              // Each call passes the init object, a task name, a priority label, an optional array
              // of numbers, a number in the sixth position and a trailing boolean. The arrays list
              // sixth-position numbers of other calls; for example, LoadLibDexLoad names 234 and
              // 429. With initFlags 2, only this task and
              // CreateApplicationImplForSecondaryMinimalProcess pass their tests. With 1, every
              // call except those under 0x2, 0x4 and 0x1c is scheduled.
              if (initFlags and 0x3f != 0) {
                scheduler.scheduleTask(appInit, "ReliabilityInitConfigureErrorReportingOnProcess", "VERY_HIGH", null, null, 429, 0, true)
              }
              if (initFlags and 0x3d != 0) {
                scheduler.scheduleTask(appInit, "InitSharedLibraries", "NORMAL", null, null, 234, 0, true)
              }
              if (initFlags and 0x3d != 0) {
                scheduler.scheduleTask(appInit, "LoadLibDexLoad", "NORMAL", intArrayOf(234, 429), null, 250, 0, true)
              }
              if (initFlags and 0x3d != 0) {
                scheduler.scheduleTask(appInit, "SetupFbGlog", "NORMAL", intArrayOf(250), null, 445, 0, true)
              }
              if (initFlags and 0x3d != 0) {
                scheduler.scheduleTask(appInit, "DisableRuntimeVerification", "NORMAL", intArrayOf(445), null, 130, 0, true)
              }
              if (initFlags and 0x29 != 0) {
                scheduler.scheduleTask(appInit, "GeneratePerfStats", "NORMAL", intArrayOf(234), null, 184, 0, true)
              }
              if (initFlags and 0x3d != 0) {
                scheduler.scheduleTask(appInit, "InitLacrimaEarlyNative", "NORMAL", intArrayOf(130), null, 217, 0, true)
              }
              if (initFlags and 0x29 != 0) {
                scheduler.scheduleTask(appInit, "LoadDexes", "NORMAL", intArrayOf(130), null, 248, 0, true)
              }
              if (initFlags and 0x29 != 0) {
                scheduler.scheduleTask(appInit, "IsolatedLongtailAppInit", "NORMAL", intArrayOf(248), null, 242, 0, true)
              }
              if (initFlags and 0x3d != 0) {
                scheduler.scheduleTask(appInit, "MaybeTraceColdStart", "NORMAL", intArrayOf(130), null, 261, 0, true)
              }
              if (initFlags and 0x29 != 0) {
                scheduler.scheduleTask(appInit, "LoadVoltronModules", "NORMAL", intArrayOf(217, 242, 261), null, 252, 0, true)
              }
              if (initFlags and 0x29 != 0) {
                // The array names 184 and 252, the numbers passed with GeneratePerfStats and
                // LoadVoltronModules.
                scheduler.scheduleTask(appInit, "CreateApplicationImpl", "CRITICAL_PATH", intArrayOf(184, 252), null, 124, 0, true)
              }
              if (initFlags and 0x2 != 0) {
                scheduler.scheduleTask(appInit, "CreateApplicationImplForSecondaryMinimalProcess", "CRITICAL_PATH", null, null, 125, 0, true)
              }
              if (initFlags and 0x4 != 0) {
                scheduler.scheduleTask(appInit, "CreateApplicationImplForSecondarySingleDexProcess", "CRITICAL_PATH", intArrayOf(130), null, 126, 0, true)
              }
              if (initFlags and 0x29 != 0) {
                scheduler.scheduleTask(appInit, "InitUltralight", "CRITICAL_PATH", intArrayOf(252), null, 241, 0, true)
                scheduler.scheduleTask(appInit, "RunOnApplicationInit", "CRITICAL_PATH", intArrayOf(252), null, 433, 0, true)
                scheduler.scheduleTask(appInit, "AddMainDexStoreInfoToReliabilityLogging", "NORMAL", intArrayOf(248), null, 0, 0, false)
              }
              if (initFlags and 0x3d != 0) {
                scheduler.scheduleTask(appInit, "Fadvise", "NORMAL", intArrayOf(445), null, 160, 0, false)
                scheduler.scheduleTask(appInit, "InitClassTracing", "NORMAL", intArrayOf(445), null, 205, 0, false)
              }
              if (initFlags and 0x1d != 0) {
                scheduler.scheduleTask(appInit, "InitCrashLoopMitigation", "NORMAL", intArrayOf(250), null, 206, 0, false)
              }
              if (initFlags and 0x1c != 0) {
                scheduler.scheduleTask(appInit, "InitDeadCodeDetection", "NORMAL", intArrayOf(205), null, 207, 0, false)
              }
              if (initFlags and 0x21 != 0) {
                scheduler.scheduleTask(appInit, "InitDeadResourceDetection", "NORMAL", intArrayOf(250), null, 208, 0, false)
              }
              if (initFlags and 0x1d != 0) {
                scheduler.scheduleTask(appInit, "InitMemoryTracer", "NORMAL", intArrayOf(205), null, 222, 0, false)
                scheduler.scheduleTask(appInit, "InitMultiProcessTracker", "NORMAL", null, null, 224, 0, false)
                scheduler.scheduleTask(appInit, "InitOxygenCrashReporter", "NORMAL", intArrayOf(234), null, 225, 0, false)
              }
              if (initFlags and 0x3d != 0) {
                // InitProfiloForSecondaryProcess below lists 249, the number passed here, so a
                // call may name a number whose call sits above it in this list.
                scheduler.scheduleTask(appInit, "LoadLibColdStart", "NORMAL", intArrayOf(217, 261), null, 249, 0, true)
              }
              if (initFlags and 0x1c != 0) {
                scheduler.scheduleTask(appInit, "InitProfiloForSecondaryProcess", "NORMAL", intArrayOf(249), null, 228, 0, false)
                scheduler.scheduleTask(appInit, "InitSecondaryProcessBatteryMetrics", "NORMAL", null, null, 232, 0, false)
              }
              if (initFlags and 0x1 != 0) {
                scheduler.scheduleTask(appInit, "LoadLibSuperattic", "NORMAL", intArrayOf(234), null, 251, 0, false)
                scheduler.scheduleTask(appInit, "MprotectCode", "NORMAL", intArrayOf(248), null, 289, 0, false)
                scheduler.scheduleTask(appInit, "PreloadStartupLightSharedPreferenceUsages", "NORMAL", null, null, 398, 0, false)
                scheduler.scheduleTask(appInit, "SuperAtticMemoryProfiler", "NORMAL", intArrayOf(248), null, 459, 0, false)
              }
              // Logged every time type 2 is scheduled, whatever the flags.
              CsrLogger.logFormatted("OnProcessInitInvoker", "Ignored missing AppInit dependency: %d:%s", 171, "FixArtDebugging")
            }
            4 -> {
              AppInitializer.runAppInitTasksForType4(scheduler, appInit, initFlags)
            }
            5 -> {
              AppInitializer.runAppInitTasksForType5(scheduler, appInit, initFlags)
            }
            6 -> {
              AppInitializer.runAppInitTasksForType6(scheduler, appInit, initFlags)
            }
            else -> {
              AppInitializer.runAppInitTasksDefault(scheduler, appInit, initFlags)
            }
          }
        }
        // The delegate is set by the scheduled init tasks; wait until they signal it.
        if (delegate == null) {
          // Waits with no timeout while holding this object's monitor, so every other caller of
          // createDelegate waits too until delegateReady opens.
          delegateReady.block()
          if (delegate == null) {
            throw CollectionFactory.missingError()
          }
        }
      }
    }
  }

  /**
   * Each early flag is set before its gate opens, so threads released by the open see it true. The
   * three gates closed in attachBaseContext then open in the same order. Last comes the delegate
   * config, which can block until the delegate exists.
   */
  fun unblockInit() {
    EarlyInitGates.providersFlag.set(true)
    EarlyInitGates.providersGate.open()
    EarlyInitGates.servicesFlag.set(true)
    EarlyInitGates.servicesGate.open()
    CsrLogger.logFormatted("InitStatus", "Providers unblocked (%s)", *CollectionFactory.argsOf(ProviderGate.gate.hashCode()))
    ProviderGate.gate.open()
    StringFormatter.logFormatted("Services unblocked (", ServiceGate.gate.hashCode(), ")", "InitStatus")
    ServiceGate.gate.open()
    StringFormatter.logFormatted("BroadcastReceivers unblocked (", ReceiverGate.gate.hashCode(), ")", "InitStatus")
    ReceiverGate.gate.open()
    updateDelegateConfig()
  }

  open fun updateDelegateConfig() {
    // Creates the shared holder at most once, under its lock, so concurrent callers cannot create
    // two.
    synchronized(ConfigHolder.lock) {
      if (ConfigHolder.instance === null) {
        ConfigHolder.instance = ConfigHolder()
      }
    }
    // The flag is read before getDelegate, so a change made while waiting for the delegate is not
    // picked up.
    val nightModeFlag = NightModeConfig.enabled
    val delegate = getDelegate()
    // Only a delegate that implements NightModeDelegate receives the flag; any other delegate is
    // left unchanged.
    if (delegate is NightModeDelegate) {
      delegate.setNightModeFlag(nightModeFlag)
    }
  }
}
