/*
 * Compares the library list written by NativeLibraryMapProbe with the files now on disk and
 * reports the mismatches as one text block. Each saved line is parsed into a LibraryFileInfo and
 * each path is stat'ed again. Mismatches become ChangedLibraryInfo records, which are formatted
 * into lines of path, current time and recorded time.
 */
package app.binding;

import com.facebook.common.stringformat.StringFormatUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Reads the nativelibrary.txt_lib file and reports libraries that have
 * changed since the map was captured.
 *
 * <p>Changed = file no longer exists, file size differs, or lastModified differs.
 */
public final class NativeLibraryReader implements ReportSource {

    public File directory;

    @Override
    public Integer getType() {
        return MetricIds.NATIVE_LIBRARY_READ;
    }

    @Override
    public boolean isSupported(Integer id) {
        return false;
    }

    @Override
    public void collect(ReportSink sink, ReportContext context) {
        File file = AppUtils.childFile(directory, "nativelibrary.txt_lib");
        // Without a saved list there is no baseline to compare against, so nothing is reported.
        if (!file.exists()) return;

        List recorded;
        if (file.exists()) {
            recorded = AppUtils.newArrayList();
            try {
                FileReader fr = new FileReader(file);
                try (BufferedReader reader = new BufferedReader(fr, 64)) {
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) break;
                        if (!line.isEmpty()) {
                            String[] parts = line.split(" ");
                            // A line holds the path, the size and optionally lastModified, so a
                            // two-part line such as "/a/lib.so 4096" gives size 4096 with
                            // lastModified left at 0.
                            long size = Long.parseLong(parts[1]);
                            long lastModified = 0L;
                            if (parts.length == 3) {
                                lastModified = Long.parseLong(parts[2]);
                            }
                            String path = parts[0];
                            recorded.add(new LibraryFileInfo(path, lastModified, size));
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                CsrLogger.logErrorFormat("lacrima", e, "Error reading %s", file.getName());
                AnalyticsLogger.get().report("ReadNativeLibNotFound", e, null);
            } catch (IOException e) {
                CsrLogger.logErrorFormat("lacrima", e, "Error reading %s", file.getName());
                AnalyticsLogger.get().report("ReadNativeLibIO", e, null);
            }
        } else {
            recorded = Collections.EMPTY_LIST;
        }

        List changed = AppUtils.newArrayList();
        for (Object item : recorded) {
            LibraryFileInfo info = (LibraryFileInfo) item;
            File currentFile = AppUtils.newFile(info.path);
            long currentLastModified;
            if (!currentFile.exists()) {
                // A file that no longer exists is reported with a current time of 0 and always
                // counts as changed.
                currentLastModified = 0;
            } else {
                currentLastModified = currentFile.lastModified();
                long fileSize = currentFile.length();
                if (fileSize == info.size && currentLastModified == info.lastModified) {
                    continue;
                }
            }
            changed.add(new ChangedLibraryInfo(info.path, info.lastModified, currentLastModified));
        }

        StringBuilder sb = AppUtils.newStringBuilder();
        for (Object item : changed) {
            ChangedLibraryInfo changedInfo = (ChangedLibraryInfo) item;
            // Each output line puts the current time before the recorded one, the reverse of their
            // order in the ChangedLibraryInfo constructor.
            sb.append(StringFormatUtil.formatStrLocaleSafe(
                    "%s %d %d\n", changedInfo.path, changedInfo.currentLastModified, changedInfo.recordedLastModified));
        }
        // Only a non-empty block is written, so an unchanged set of libraries adds no key to the
        // report.
        if (sb.length() > 0) {
            ReportSink.putBuilder(ReportKeys.NATIVE_LIBRARIES_CHANGED, sink, sb);
        }
    }
}
