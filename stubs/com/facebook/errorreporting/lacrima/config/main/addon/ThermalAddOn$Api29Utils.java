// Stand-in for the host app's class ThermalAddOn$Api29Utils: the thermal collector and trigger config.
package com.facebook.errorreporting.lacrima.config.main.addon;

import app.binding.ReportBuilder;
import app.binding.ReportCollector;

public final class ThermalAddOn$Api29Utils {
    public static final ThermalAddOn$Api29Utils INSTANCE = new ThermalAddOn$Api29Utils();

    public final ReportCollector thermalCollector = new ReportCollector();

    public ReportCollector getThermalCollector() {
        return thermalCollector;
    }

    public ReportBuilder createThermalConfig(long threshold) {
        ReportBuilder builder = new ReportBuilder(null);
        builder.config = threshold;
        return builder;
    }
}
