/*
 * Report add-on that wires thermal data into reports on Android 10 (API 29) and above. configure
 * registers a thermal trigger config when the threshold is positive, and collectOnTrigger attaches
 * the thermal collector to critical reports for selected triggers when the enabled flag is set.
 */
package app.binding;

import android.os.Build;

import com.facebook.errorreporting.lacrima.config.main.addon.ThermalAddOn$Api29Utils;

public final class ThermalReportAddOn implements ReportAddOn {
  public final long thermalThreshold;
  public final boolean thermalEnabled;

  public ThermalReportAddOn(long thermalThreshold, boolean thermalEnabled) {
    this.thermalThreshold = thermalThreshold;
    this.thermalEnabled = thermalEnabled;
  }

  @Override
  public void collectOnTrigger(ReportBuilder builder, Integer trigger) {
    Preconditions.checkNotNullAt(trigger, 0);
    Preconditions.checkNotNullAt(builder, 1);

    // Either a false flag or an SDK below Q ends here without touching the builder.
    if (!thermalEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      return;
    }

    // Only the trigger values 2 and 5 attach the thermal collector
    int triggerValue = trigger.intValue();
    if (triggerValue == 2 || triggerValue == 5) {
      builder.addCollector(
          ReportContext.CRITICAL_REPORT, ThermalAddOn$Api29Utils.INSTANCE.getThermalCollector());
    }
  }

  @Override
  public void configure(ReportListener listener, ReportContext2 context) {
    Preconditions.checkNotNullParameter(context, listener);

    // A zero or negative threshold, for example 0, submits nothing regardless of SDK level.
    if (thermalThreshold > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      ReportBuilder.submit(
          ThermalAddOn$Api29Utils.INSTANCE.createThermalConfig(thermalThreshold),
          listener,
          context,
          MetricIds.THERMAL_TRIGGER);
    }
  }
}
