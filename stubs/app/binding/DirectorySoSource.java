// Stand-in for the host app's class app.binding.DirectorySoSource: a SoSource over the .so files in one directory.
package app.binding;

import android.os.StrictMode;

import java.io.File;
import java.io.IOException;

public class DirectorySoSource extends SoSource {
    public final File dir;
    public int flags;

    public DirectorySoSource(File dir, int flags) {
        this.dir = dir;
        this.flags = flags;
    }

    @Override
    public int loadLibrary(StrictMode.ThreadPolicy policy, String name, int loadFlags) {
        // Returns 1 when the file exists but loads nothing, unlike SoLoader's DirectorySoSource,
        // which loads the library.
        return getFile(name) != null ? 1 : 0;
    }

    @Override
    public File resolveFile(String name) {
        return getFile(name);
    }

    @Override
    public File getFile(String name) {
        File file = new File(dir, name);
        return file.isFile() ? file : null;
    }

    @Override
    public String getLibraryPath(String name) throws IOException {
        File file = getFile(name);
        return file != null ? file.getCanonicalPath() : null;
    }

    @Override
    public void setLoadFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public String getName() {
        return "DirectorySoSource";
    }
}
