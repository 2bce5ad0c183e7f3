package app.binding;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts names made of "cpu" followed by digits, such as "cpu0" or "cpu12".
 */
public final class CpuDirFilter implements FilenameFilter {

    public static final CpuDirFilter INSTANCE = new CpuDirFilter();

    @Override
    public final boolean accept(final File file, final String name) {
        Preconditions.checkNotNull(name);
        final Regex regex = new Regex("cpu\\d+");
        return regex.matches(name);
    }
}
