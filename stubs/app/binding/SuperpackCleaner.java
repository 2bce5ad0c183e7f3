// Stand-in for the host app's class app.binding.SuperpackCleaner: removes a directory of unpacked libraries.
package app.binding;

import java.io.File;
import java.io.IOException;

public final class SuperpackCleaner {
    public static void clean(File dir) throws IOException {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                clean(child);
            }
        }
        if (dir.exists() && !dir.delete()) {
            throw new IOException("Could not delete " + dir);
        }
    }
}
