/*
 * Accepts directory entries whose whole name is "cpu" followed by one or more digits, such as
 * "cpu0" or "cpu12" but not "cpufreq".
 */
package app.binding;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.text.Regex;

public final class CpuDirFilter implements FilenameFilter {

    public static final CpuDirFilter INSTANCE = new CpuDirFilter();

    @Override
    public final boolean accept(final File file, final String name) {
        Preconditions.checkNotNull(name);
        return new Regex("cpu\\d+").matches(name);
    }
}
