// Stand-in for the host app's class com.facebook.acra.util.ProcFileReader: reads a thread's state and schedstat from /proc.
package com.facebook.acra.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ProcFileReader {
    private static String read(int tid, String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("/proc/" + tid + "/task/" + tid + "/" + name)),
                StandardCharsets.US_ASCII).trim();
    }

    // The state character of /proc/<tid>/task/<tid>/stat, or 0 when it cannot be read.
    public int readThreadStateChar(int tid) {
        try {
            String stat = read(tid, "stat");
            int end = stat.lastIndexOf(')');
            return end >= 0 && end + 2 < stat.length() ? stat.charAt(end + 2) : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    // Run and wait nanoseconds from /proc/<tid>/task/<tid>/schedstat into out[0] and out[1].
    public boolean readSchedStat(int tid, long[] out) {
        try {
            String[] fields = read(tid, "schedstat").split(" ");
            out[0] = Long.parseLong(fields[0]);
            out[1] = Long.parseLong(fields[1]);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    // Bit mask of the sleep, ioWait and switch counters read into out; this reader has no source for them.
    public int readSchedCounters(int tid, long[] out) {
        return 0;
    }
}
