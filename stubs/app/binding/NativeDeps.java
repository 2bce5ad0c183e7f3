// Stand-in for the host app's class app.binding.NativeDeps: the tables of the precomputed native dependencies file.
package app.binding;

import java.util.List;
import java.util.Map;

public final class NativeDeps {
    public static boolean initialized;
    public static Map<Integer, List<Integer>> hashToOffsets;
    public static List<Integer> libOffsets;
    public static byte[] depsBytes;
}
