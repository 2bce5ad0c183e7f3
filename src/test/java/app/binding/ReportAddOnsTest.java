/*
 * Tests two report add-ons. configure submits a config builder to a ReportListener, and
 * collectOnTrigger attaches collectors to a ReportBuilder for a trigger. ThermalReportAddOn is
 * checked for which triggers attach its collector and when its threshold registers a config.
 * UnexplainedReportAddOn is checked for how ReportSettings map into an UnexplainedCrashConfig and
 * into the builder's mode, factories and collectors.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.errorreporting.lacrima.config.main.addon.ThermalAddOn$Api29Utils;

import java.util.Arrays;
import java.util.Collections;

import javax.inject.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportAddOnsTest {

    @Test
    public void thermalAddOnAttachesCollectorOnTriggersTwoAndFiveWhenEnabled() {
        ReportBuilder builder = new ReportBuilder(null);
        ThermalReportAddOn addOn = new ThermalReportAddOn(0, true);
        // Triggers 1 to 6 are tried, but only 2 and 5 attach, giving two entries.
        for (int trigger = 1; trigger <= 6; trigger++) {
            addOn.collectOnTrigger(builder, trigger);
        }
        // A disabled add-on attaches nothing, even on trigger 2.
        new ThermalReportAddOn(0, false).collectOnTrigger(builder, 2);

        ReportCollector thermal = ThermalAddOn$Api29Utils.INSTANCE.getThermalCollector();
        // Both attachments land under CRITICAL_REPORT and are the same shared collector instance.
        assertEquals(Collections.singletonMap(ReportContext.CRITICAL_REPORT, Arrays.asList(thermal, thermal)), builder.collectors);
    }

    @Test
    public void thermalAddOnRegistersItsConfigOnlyForAPositiveThreshold() {
        ReportListener listener = new ReportListener();
        ReportContext2 context = new ReportContext2();
        // A threshold of 0 submits no config.
        new ThermalReportAddOn(0, true).configure(listener, context);
        assertTrue(listener.submitted.isEmpty());

        // Threshold 45 submits a config of 45L under THERMAL_TRIGGER, even with the add-on
        // disabled.
        new ThermalReportAddOn(45, false).configure(listener, context);
        ReportBuilder config = listener.submitted.get(0);
        assertEquals(45L, config.config);
        assertSame(MetricIds.THERMAL_TRIGGER, config.submittedTrigger);
        assertSame(context, config.submittedContext);
    }

    @Test
    public void unexplainedAddOnSubmitsConfigThenAttachesItsCollector() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessInfoProvider processInfo = new ProcessInfoProvider();
        ReportFileStore store = new ReportFileStore();
        // The detector is only checked for identity, so a provider of null is enough.
        Provider detector = () -> null;
        ReportSettings settings = new ReportSettings();
        settings.javaStackLimit = 10;
        // nativeDisabled true should come out as nativeEnabled false in the config.
        settings.nativeDisabled = true;
        settings.nativeStackLimit = 20;
        settings.threadLimit = 30;
        settings.earlyNative = true;
        UnexplainedReportAddOn addOn = new UnexplainedReportAddOn(app, processInfo, settings, store, detector, true);
        ReportListener listener = new ReportListener();

        addOn.configure(listener, new ReportContext2());

        ReportBuilder builder = listener.submitted.get(0);
        assertSame(MetricIds.UNEXPLAINED_TRIGGER, builder.trigger);
        assertSame(MetricIds.UNEXPLAINED_TRIGGER, builder.submittedTrigger);
        UnexplainedCrashConfig config = (UnexplainedCrashConfig) builder.config;
        assertSame(processInfo, config.processInfo);
        assertSame(detector, config.anrDetector);
        // The three limits are copied as they are. Java is on, native is off because of
        // nativeDisabled, and threads and the whole config are on.
        assertEquals(Arrays.asList(10, 20, 30, true, false, true, true), Arrays.asList(config.javaStackLimit,
                config.nativeStackLimit, config.threadLimit, config.javaEnabled, config.nativeEnabled,
                config.threadsEnabled, config.enabled));
        // earlyNative true selects EARLY_NATIVE.
        assertEquals(ReportMode.EARLY_NATIVE, builder.mode);
        assertEquals(37, builder.factories.get(ReportContext.CRITICAL_REPORT).get(0).id);
        assertEquals(Arrays.asList(36, 34, 35), builder.coreCollectors.get(ReportContext.CRITICAL_REPORT));
        assertSame(app, builder.collector.application);
        assertSame(store, builder.collector.fileStore);

        // The add-on's own trigger attaches nothing; only LARGE_REPORT_TRIGGER adds its collector,
        // under LARGE_REPORT.
        addOn.collectOnTrigger(builder, MetricIds.UNEXPLAINED_TRIGGER);
        assertTrue(builder.collectors.isEmpty());
        addOn.collectOnTrigger(builder, MetricIds.LARGE_REPORT_TRIGGER);
        assertEquals(Collections.singletonList(addOn.collector), builder.collectors.get(ReportContext.LARGE_REPORT));

        settings.earlyNative = false;
        addOn.configure(listener, new ReportContext2());
        // A second configure appends a second builder, and earlyNative false now gives EARLY_JAVA.
        assertEquals(ReportMode.EARLY_JAVA, listener.submitted.get(1).mode);
    }
}
