/*
 * Tests a probe that records every library mapped into the process in a list file, and a reader
 * that compares that list with the files on disk. mapLibrary creates a zero-filled file with a
 * fixed modification time and maps it read-only. It keeps the buffer in a field so the probe finds
 * the mapping when it scans the process. The probe writes "path size mtime" lines into
 * nativelibrary.txt_lib in its directory. The reader, pointed at the same directory, reports
 * entries whose time changed or whose file is gone. Failures are recorded as event names in the
 * process-wide AnalyticsLogger.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeLibraryMapTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // Keeps the test libraries mapped into the process while the probe reads /proc/self/maps.
    private final List<MappedByteBuffer> mapped = new ArrayList<>();

    @Before
    public void clearReports() {
        // The logger is shared by the whole process, so clearing it lets the last test compare the
        // exact list of event names.
        AnalyticsLogger.get().names.clear();
    }

    @After
    public void unmap() {
        // Releasing the buffers lets the mappings go once collected, since a MappedByteBuffer has
        // no explicit unmap call.
        mapped.clear();
    }

    private File mapLibrary(String name, int size, long lastModified) throws Exception {
        File lib = new File(temp.getRoot(), name);
        Files.write(lib.toPath(), new byte[size]);
        // The recorded line carries this exact time, so a silent failure here would make every
        // later time comparison meaningless.
        assertTrue(lib.setLastModified(lastModified));
        // A mapping stays valid after its channel is closed, so try-with-resources can close the
        // file right away.
        try (RandomAccessFile file = new RandomAccessFile(lib, "r")) {
            mapped.add(file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, size));
        }
        return lib;
    }

    private static String read(File file) throws Exception {
        // ISO-8859-1 turns each byte into one char, so any byte in the list is kept for the
        // comparison.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void probeRecordsMappedLibrariesAndReaderReportsChangedOnes() throws Exception {
        File lib = mapLibrary("libmapped.so", 16, 1600000000000L);
        File listDir = temp.newFolder("lacrima");
        File list = new File(listDir, "nativelibrary.txt_lib");

        new NativeLibraryMapProbe(listDir).collect(new ReportSink(), ReportContext.CRITICAL_REPORT);

        String recorded = read(list);
        // The list line is "path size mtime", here 16 bytes and 1600000000000 ms.
        assertTrue(recorded, recorded.contains(lib.getPath() + " 16 1600000000000\n"));

        NativeLibraryReader reader = new NativeLibraryReader();
        reader.directory = listDir;
        ReportSink unchanged = new ReportSink();
        // Right after recording, no file differs from its entry, so the reader adds no field at
        // all.
        reader.collect(unchanged, ReportContext.CRITICAL_REPORT);
        assertTrue(unchanged.fields.isEmpty());

        // The library is rewritten and another recorded one has gone: both are reported.
        assertTrue(lib.setLastModified(1600000005000L));
        // Appends an entry for a path that does not exist, to see how a vanished library is
        // reported.
        Files.write(list.toPath(), "/gone/libgone.so 5 100\n".getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.APPEND);
        ReportSink sink = new ReportSink();
        reader.collect(sink, ReportContext.CRITICAL_REPORT);

        // A changed entry reads "path newTime oldTime", and a missing file has a current time of
        // 0: "/gone/libgone.so 0 100".
        assertEquals(lib.getPath() + " 1600000005000 1600000000000\n/gone/libgone.so 0 100\n",
                sink.fields.get(ReportKeys.NATIVE_LIBRARIES_CHANGED));
    }

    @Test
    public void probeRewritesListOnlyWhenANewLibraryIsMapped() throws Exception {
        File first = mapLibrary("libfirst.so", 8, 1600000000000L);
        File listDir = temp.newFolder("lacrima");
        File list = new File(listDir, "nativelibrary.txt_lib");
        NativeLibraryMapProbe probe = new NativeLibraryMapProbe(listDir);
        probe.collect(new ReportSink(), ReportContext.CRITICAL_REPORT);
        // With the list removed, the next collect shows whether the probe writes again.
        assertTrue(list.delete());

        probe.collect(new ReportSink(), ReportContext.CRITICAL_REPORT);
        // No library was mapped since the last run, so the probe skips the write and the list
        // stays absent.
        assertFalse(list.exists());

        File second = mapLibrary("libsecond.so", 4, 1600000001000L);
        probe.collect(new ReportSink(), ReportContext.CRITICAL_REPORT);
        String recorded = read(list);
        // The rewrite keeps the earlier library as well as the new one, on adjacent lines in this
        // order.
        assertTrue(recorded, recorded.contains(first.getPath() + " 8 1600000000000\n" + second.getPath() + " 4 1600000001000\n"));
    }

    @Test
    public void unwritableOrUnreadableListIsReported() throws Exception {
        mapLibrary("libreport.so", 8, 1600000000000L);
        // The list directory does not exist, so the write fails and one WriteNativeLibFile event
        // is logged.
        new NativeLibraryMapProbe(new File(temp.getRoot(), "missing-dir")).collect(new ReportSink(), ReportContext.CRITICAL_REPORT);
        assertEquals("[WriteNativeLibFile]", AnalyticsLogger.get().names.toString());

        File listDir = temp.newFolder("lacrima");
        // A directory at the list's path cannot be read as a file, so the reader logs
        // ReadNativeLibNotFound and reports no field.
        assertTrue(new File(listDir, "nativelibrary.txt_lib").mkdir());
        NativeLibraryReader reader = new NativeLibraryReader();
        reader.directory = listDir;
        ReportSink sink = new ReportSink();
        reader.collect(sink, ReportContext.CRITICAL_REPORT);
        assertEquals("[WriteNativeLibFile, ReadNativeLibNotFound]", AnalyticsLogger.get().names.toString());
        assertTrue(sink.fields.isEmpty());
    }
}
