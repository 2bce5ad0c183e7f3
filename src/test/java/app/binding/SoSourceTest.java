/*
 * Tests that a composite unpacker copies each entry's packed file into the destination under the
 * entry's name and lists the results in source order. It also checks that the unpacker stops at
 * the first source it cannot read, and that the CPU directory filter keeps only names made of cpu
 * followed by digits.
 */
package app.binding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SoSourceTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Backs each entry with a temporary file holding the given text, so the copied file can be
     * compared with that text.
     */
    private SoSourceEntry entry(String name, String content) throws IOException {
        File file = temp.newFile(name + ".packed");
        Files.write(file.toPath(), content.getBytes());
        return new SoSourceEntry(name, file);
    }

    @Test
    public void compositeUnpackerPreparesAndListsEverySourceInOrder() throws IOException {
        File destination = temp.newFolder("unpacked");
        SoUnpacker unpacker = new CompositeSoUnpacker(new SoSourceList(entry("liba.so", "A"), entry("libb.so", "B")));

        unpacker.prepare(destination);
        SoFile[] files = unpacker.getSoFiles();

        assertEquals("A", new String(Files.readAllBytes(new File(destination, "liba.so").toPath())));
        assertEquals("B", new String(Files.readAllBytes(new File(destination, "libb.so").toPath())));
        assertEquals(2, files.length);
        assertEquals("liba.so", files[0].name);
        assertEquals("libb.so", files[1].name);
        // An empty source list gives an empty array, not null.
        assertEquals(0, new CompositeSoUnpacker(new SoSourceList()).getSoFiles().length);
    }

    @Test
    public void compositeUnpackerStopsAtTheFirstFailingSource() throws IOException {
        File destination = temp.newFolder("unpacked");
        // This file is never created, so reading this first source fails.
        SoSourceEntry broken = new SoSourceEntry("libx.so", new File(temp.getRoot(), "absent"));
        SoUnpacker unpacker = new CompositeSoUnpacker(new SoSourceList(broken, entry("liby.so", "Y")));
        assertThrows(IOException.class, () -> unpacker.prepare(destination));
        // The second source was never copied, so preparation ends at the failure instead of
        // skipping past it.
        assertFalse(new File(destination, "liby.so").exists());
    }

    @Test
    public void cpuDirFilterAcceptsOnlyCpuNumberNames() throws IOException {
        File sys = temp.newFolder("cpu");
        // Only cpu0 and cpu12 pass; a bare cpu, letters after cpu, a prefix, and a letter after
        // the digits are all rejected.
        for (String name : new String[] {"cpu0", "cpu12", "cpu", "cpufreq", "cpuidle", "xcpu1", "cpu1a"}) {
            new File(sys, name).mkdir();
        }
        String[] accepted = sys.list(CpuDirFilter.INSTANCE);
        // The directory listing has no set order, so it is sorted before comparing.
        java.util.Arrays.sort(accepted);
        assertArrayEquals(new String[] {"cpu0", "cpu12"}, accepted);
    }
}
