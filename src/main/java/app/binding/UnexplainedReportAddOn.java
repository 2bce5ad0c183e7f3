/*
 * Report add-on for unexplained crashes. configure reads limits and on/off switches from
 * ReportSettings, builds a ReportBuilder whose config carries them together with the detector
 * provider and process info, adds critical-report collectors and an application collector, then
 * submits it. collectOnTrigger only adds the collector made in the constructor, to large reports,
 * when the trigger matches LARGE_REPORT_TRIGGER.
 */
package app.binding;

import android.app.Application;

import javax.inject.Provider;

public final class UnexplainedReportAddOn implements ReportAddOn {
  public final Application application;
  public final boolean enabled;
  public final ReportSettings settings;
  public final ReportFileStore fileStore;
  public final Provider anrDetector;
  public final ProcessInfoProvider processInfo;
  public final ReportCollector collector;

  public UnexplainedReportAddOn(
      Application application,
      ProcessInfoProvider processInfo,
      ReportSettings settings,
      ReportFileStore fileStore,
      Provider anrDetector,
      boolean enabled) {
    this.application = application;
    this.enabled = enabled;
    this.settings = settings;
    this.fileStore = fileStore;
    this.anrDetector = anrDetector;
    this.processInfo = processInfo;
    // Built once here and reused on every matching trigger; it receives this add-on.
    this.collector =
        new LazyCollector(this, 18);
  }

  @Override
  public void collectOnTrigger(ReportBuilder builder, Integer trigger) {
    Preconditions.checkNotNullAt(trigger, 0);
    Preconditions.checkNotNullAt(builder, 1);

    // Any other trigger leaves the builder unchanged.
    if (trigger == MetricIds.LARGE_REPORT_TRIGGER) {
      builder.addCollector(ReportContext.LARGE_REPORT, collector);
    }
  }

  @Override
  public void configure(ReportListener listener, ReportContext2 context) {
    Preconditions.checkNotNullParameter(context, listener);

    // Settings hold "disabled" flags, so each is negated into an enabled flag before it goes into
    // the config.
    boolean javaEnabled = !settings.isJavaDisabled();
    int javaStackLimit = settings.getJavaStackLimit();
    boolean nativeEnabled = !settings.isNativeDisabled();
    int nativeStackLimit = settings.getNativeStackLimit();
    boolean threadsEnabled = !settings.isThreadsDisabled();
    int threadLimit = settings.getThreadLimit();
    boolean early = IntUtils.toBoolean(settings.isEarlyNative() ? 1 : 0);

    // Traced section around building the config; every exit closes it
    TraceSection.begin("Config.createUnexplainedConfig", -1715937888);
    ReportBuilder builder;
    try {
      builder = new ReportBuilder(MetricIds.UNEXPLAINED_TRIGGER);
      // Argument order matters: the three limits come before the three enabled flags, and the
      // constructor's enabled field goes last.
      builder.config =
          new UnexplainedCrashConfig(
              processInfo,
              anrDetector,
              javaStackLimit,
              nativeStackLimit,
              threadLimit,
              javaEnabled,
              nativeEnabled,
              threadsEnabled,
              enabled);

      builder.mode = early ? ReportMode.EARLY_NATIVE : ReportMode.EARLY_JAVA;

      builder.addFactory(
          ReportContext.CRITICAL_REPORT,
          new CollectorFactory(37));
      ReportBuilder.addCoreCollectors(ReportContext.CRITICAL_REPORT, builder, 36);
      ReportBuilder.addCoreCollectors(ReportContext.CRITICAL_REPORT, builder, 34);
      ReportBuilder.addCoreCollectors(ReportContext.CRITICAL_REPORT, builder, 35);
      // Assigning the field overwrites any collector the builder held with one tied to the
      // application and file store.
      builder.collector = new ApplicationCollector(application, fileStore, 6);
    } catch (Throwable t) {
      TraceSection.end(1978842943);
      throw t;
    }
    TraceSection.end(2025310084);

    // Submitted under UNEXPLAINED_TRIGGER, the trigger the builder was created for.
    ReportBuilder.submit(
        builder,
        listener,
        context,
        MetricIds.UNEXPLAINED_TRIGGER);
  }
}
