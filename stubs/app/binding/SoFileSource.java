// Stand-in for the host app's class app.binding.SoFileSource: unpacks the library file of one entry.
package app.binding;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class SoFileSource extends SoUnpacker {
    public final SoSourceEntry entry;
    public final SoSourceEntry fileEntry;

    public SoFileSource(SoSourceEntry entry, SoSourceEntry fileEntry) {
        this.entry = entry;
        this.fileEntry = fileEntry;
    }

    @Override
    public SoFile[] getSoFiles() {
        return new SoFile[] {new SoFile(entry.name, fileEntry.file)};
    }

    @Override
    public void prepare(File destination) throws IOException {
        Files.copy(fileEntry.file.toPath(), new File(destination, entry.name).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
