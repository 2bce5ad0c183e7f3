/*
 * Tests report probes that each fill a ReportSink for CRITICAL_REPORT; the collect helper runs one
 * probe and returns its fields map. The cases cover process status fields, thread priority,
 * elapsed time under state-specific keys, power saving, log buffers joined line by line, and a
 * binary TLS report read as two little-endian ints. Missing and short report files are logged to
 * ReportLogger.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ReportProbesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static Map<String, Object> collect(ReportSource source) {
        ReportSink sink = new ReportSink();
        source.collect(sink, ReportContext.CRITICAL_REPORT);
        return sink.fields;
    }

    @Test
    public void procStatusProbeReportsThisProcessStatus() {
        Map<String, Object> fields = collect(new ProcStatusProbe());

        // Eight status fields are reported. Fields 0, 1, 3 and 7 are checked by their expected
        // ordering rather than by exact values, which differ per run.
        assertEquals(8, fields.size());
        long peak = (Long) fields.get(ReportKeys.PROC_STATUS_FIELD_0);
        long size = (Long) fields.get(ReportKeys.PROC_STATUS_FIELD_1);
        long rss = (Long) fields.get(ReportKeys.PROC_STATUS_FIELD_3);
        long threads = (Long) fields.get(ReportKeys.PROC_STATUS_FIELD_7);
        assertTrue(peak >= size && size >= rss && rss > 0);
        assertTrue(threads > 1 && threads < size);
    }

    @Test
    public void threadPriorityProbeReportsTheMainThreadNiceValue() {
        // The main thread's id equals the process id, so this sets the main thread's nice value
        // for the probe to read back.
        Process.setThreadPriority(Process.myPid(), Process.THREAD_PRIORITY_BACKGROUND);

        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, collect(new ThreadPriorityProbe()).get(ReportKeys.THREAD_PRIORITY));
    }

    @Test
    public void elapsedTimeProbeReportsUnderItsStateKeysOnly() {
        ElapsedTimeProbe probe = new ElapsedTimeProbe();
        probe.startUptime = SystemClock.uptimeMillis();
        ShadowSystemClock.advanceBy(Duration.ofMillis(7000));
        // With the clock 7000 ms past startUptime but no state set, the probe reports nothing.
        assertTrue(collect(probe).isEmpty());

        // The PROC_STATUS state selects the A keys, and the assertion expects the wall key before
        // the elapsed key.
        probe.state = MetricIds.PROC_STATUS;
        long before = System.currentTimeMillis();
        Map<String, Object> fields = collect(probe);
        assertEquals(Arrays.asList(ReportKeys.ELAPSED_WALL_A, ReportKeys.ELAPSED_ELAPSED_A), Arrays.asList(fields.keySet().toArray()));
        // Elapsed time is current uptime minus startUptime: 7000 ms after the advance.
        assertEquals(7000L, fields.get(ReportKeys.ELAPSED_ELAPSED_A));
        // The wall value is the current time, so it cannot be earlier than before.
        assertTrue((Long) fields.get(ReportKeys.ELAPSED_WALL_A) >= before);

        // STATE_B reports the same 7000 ms under the B key.
        probe.state = MetricIds.STATE_B;
        assertEquals(7000L, collect(probe).get(ReportKeys.ELAPSED_ELAPSED_B));
    }

    @Test
    public void powerSavingProbeReportsLevelAndMode() {
        Context context = RuntimeEnvironment.getApplication();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIsPowerSaveMode(true);
        // LOCATION_MODE_FOREGROUND_ONLY is 3, which the probe reports as the string "3.0".
        shadowOf(pm).setLocationPowerSaveMode(PowerManager.LOCATION_MODE_FOREGROUND_ONLY);

        Map<String, Object> fields = collect(new PowerSavingProbe(context));
        assertEquals("3.0", fields.get(ReportKeys.POWER_SAVING_LEVEL));
        assertEquals(true, fields.get(ReportKeys.POWER_SAVING_MODE));
    }

    @Test
    public void logSnapshotProbeJoinsEachNonEmptyBuffer() {
        LogBuffer.getInstance().queue.items.clear();
        SecondaryLogBuffer.getInstance().queue.items.clear();
        // A null instance makes the probe create a fresh tertiary buffer on its next run.
        TertiaryLogBuffer.instance = null;
        LogBuffer.getInstance().queue.items.addAll(Arrays.asList("start", "loaded 3 units"));

        Map<String, Object> fields = collect(new LogSnapshotProbe());
        assertEquals("start\nloaded 3 units", fields.get(ReportKeys.LOG_PRIMARY));
        // Lines are joined with "\n", and the two empty buffers add no field.
        assertEquals(1, fields.size());

        // The tertiary buffer made by the first run is the one read by the next.
        TertiaryLogBuffer.instance.queue.items.add("late");
        assertEquals("late", collect(new LogSnapshotProbe()).get(ReportKeys.LOG_TERTIARY));
    }

    private Map<String, Object> collectTls(File dir, byte... content) throws Exception {
        // null means no file at all, while empty varargs writes an empty file.
        if (content != null) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "tls_report.txt"))) {
                out.write(content);
            }
        }
        ReportSink sink = new ReportSink();
        new TlsReportCollector(dir).collect(sink, ReportContext.CRITICAL_REPORT);
        return sink.fields;
    }

    @Test
    public void tlsReportCollectorReadsTwoLittleEndianInts() throws Exception {
        // Little-endian bytes 01 00 00 80 give 0x80000001, a negative int, and 02 01 00 00 give
        // 0x102 = 258.
        Map<String, Object> fields = collectTls(tmp.newFolder(), (byte) 1, (byte) 0, (byte) 0, (byte) 0x80, (byte) 2, (byte) 1, (byte) 0, (byte) 0);

        assertEquals(0x80000001, fields.get(ReportKeys.FIRST_VALUE));
        assertEquals(0x102, fields.get(ReportKeys.SECOND_VALUE));
    }

    @Test
    public void tlsReportCollectorLogsShortOrMissingReports() throws Exception {
        ReportLogger.get().events.clear();
        assertTrue(collectTls(tmp.newFolder(), (byte[]) null).isEmpty());
        // A missing report yields no field and no log event.
        assertTrue(ReportLogger.get().events.isEmpty());

        assertTrue(collectTls(tmp.newFolder(), (byte) 1, (byte) 2, (byte) 3).isEmpty());
        assertTrue(collectTls(tmp.newFolder()).isEmpty());
        // Three bytes are too few for two ints, so bytes_read is "3". An empty file reads
        // end-of-stream, so bytes_read is "-1".
        assertEquals("3", ReportLogger.get().events.get(0).getValue().get("bytes_read"));
        assertEquals("-1", ReportLogger.get().events.get(1).getValue().get("bytes_read"));
    }
}
