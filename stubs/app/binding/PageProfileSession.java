// Stand-in for the host app's class app.binding.PageProfileSession: one armed profiling session; finds a target's mappings in /proc/self/maps.
package app.binding;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class PageProfileSession {
    public String targetPath;
    public String mappingPath;
    public String dataDir;
    public String packageName;
    public long rangeStart;
    public long rangeEnd;
    public long[] rangeStarts;
    public long[] rangeEnds;
    public ProfileScenario scenario;
    public int granularity;
    public int configGranularity;
    public int profileCount;
    public byte[] depsBlock;
    public ProfileFile profileManager;
    public MemoryProfilerClient client;

    // The mappings of the file named matcher: file offsets and lengths of each, the first offset
    // and the total length. Null when the file is not mapped.
    public static LibraryInfo resolveMappedTarget(String matcher, String packageName) {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get("/proc/self/maps"));
        } catch (IOException e) {
            return null;
        }
        String path = null;
        List<long[]> ranges = new ArrayList<>();
        for (String line : lines) {
            String[] fields = line.trim().split("\\s+", 6);
            if (fields.length < 6 || !fields[5].endsWith("/" + matcher)) {
                continue;
            }
            String[] addresses = fields[0].split("-");
            long length = Long.parseUnsignedLong(addresses[1], 16) - Long.parseUnsignedLong(addresses[0], 16);
            path = fields[5];
            ranges.add(new long[] {Long.parseUnsignedLong(fields[2], 16), length});
        }
        if (path == null) {
            return null;
        }
        long[] offsets = new long[ranges.size()];
        long[] sizes = new long[ranges.size()];
        long total = 0L;
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = ranges.get(i)[0];
            sizes[i] = ranges.get(i)[1];
            total += sizes[i];
        }
        return new LibraryInfo(matcher, path, offsets, sizes, offsets[0], total);
    }
}
