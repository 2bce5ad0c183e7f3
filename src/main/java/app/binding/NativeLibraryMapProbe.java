/*
 * Scans the process memory map for mapped .so files, records the size and modification time of
 * each path not seen before, and rewrites a text file listing every recorded library. The entries
 * map persists across collect calls, so each path is stat'ed only once. The file is rewritten only
 * when a scan finds a new path. The TreeMap keeps the lines sorted by path.
 */
package app.binding;

import com.facebook.common.stringformat.StringFormatUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Records the shared libraries mapped into the process, with their size and
 * modification time, to nativelibrary.txt_lib.
 * Parses /proc/self/maps for .so library paths.
 */
public final class NativeLibraryMapProbe implements ReportSource {

    /**
     * Keyed by library path with LibraryFileInfo values, this map grows across calls and is not
     * cleared here.
     */
    public final Map entries = new TreeMap();
    /**
     * Holds the directory passed to the constructor, and the output file is resolved inside it.
     */
    public File outputFile;

    public NativeLibraryMapProbe(File outputDir) {
        this.outputFile = outputDir;
    }

    @Override
    public Integer getType() {
        return MetricIds.NATIVE_LIBRARY_MAP;
    }

    @Override
    public boolean isSupported(Integer id) {
        return false;
    }

    @Override
    public void collect(ReportSink sink, ReportContext context) {
        File libFile = AppUtils.childFile(outputFile, "nativelibrary.txt_lib");
        boolean changed = false;
        try {
            FileReader fileReader = new FileReader("/proc/self/maps");
            try (BufferedReader reader = new BufferedReader(fileReader, 128)) {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) break;
                    // Map lines end with the pathname column, so a line ending in .so names a
                    // library, and taking the text from the first slash keeps its absolute path.
                    if (line.endsWith(".so")) {
                        int slash = line.indexOf('/');
                        if (slash != -1) {
                            String path = line.substring(slash);
                            if (!entries.containsKey(path)) {
                                File file = AppUtils.newFile(path);
                                long lastMod = file.lastModified();
                                long size = file.length();
                                entries.put(path, new LibraryFileInfo(path, lastMod, size));
                                changed = true;
                            }
                        }
                    }
                }
            }

            // When no new path was found the file already matches the map, so writing is skipped.
            if (!changed) return;
        } catch (IOException e) {
            CsrLogger.logError("lacrima", "Error reading /proc/self/maps", e);
            AnalyticsLogger.get().report(MetricIdNames.getName(MetricIds.NATIVE_LIBRARY_MAP), e, null);
            return;
        }
        try {
            FileOutputStream fos = AppUtils.openOutput(libFile);
            // Each line is path, size and lastModified separated by single spaces, the layout
            // NativeLibraryReader parses.
            try (Writer writer = new OutputStreamWriter(fos, "ISO-8859-1")) {
                Iterator entryIterator = AppUtils.entryIterator(entries);
                while (entryIterator.hasNext()) {
                    java.util.Map.Entry entry = AppUtils.nextEntry(entryIterator);
                    String line = StringFormatUtil.formatStrLocaleSafe(
                            "%s %d %d\n", entry.getKey(),
                            ((LibraryFileInfo) entry.getValue()).size,
                            ((LibraryFileInfo) entry.getValue()).lastModified);
                    writer.write(line);
                }
            }
        } catch (IOException e) {
            CsrLogger.logError("lacrima", "Error writing native library file", e);
            AnalyticsLogger.get().report("WriteNativeLibFile", e, null);
        }
    }
}
