// Stand-in for the host app's class app.binding.SoFile: one .so file by name.
package app.binding;

import java.io.File;

public final class SoFile {
    public final String name;
    public final File file;

    public SoFile(String name, File file) {
        this.name = name;
        this.file = file;
    }
}
