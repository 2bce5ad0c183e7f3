// Stand-in for the host app's class app.binding.SoSourceEntry: a library file offered by a source.
package app.binding;

import java.io.File;

public final class SoSourceEntry {
    public final String name;
    public final File file;

    public SoSourceEntry(String name, File file) {
        this.name = name;
        this.file = file;
    }
}
