/*
 * Tests a page-load profiler configurator that reads a JSON list of library targets, arms
 * profiling for a scenario and writes profile files under the app's page_profiles directory.
 * mapTarget creates and maps an 8192-byte libpagetarget.so so the target in CONFIG is found among
 * this process's mappings. It also clears the profile directory and resets the configurator. That
 * reset matters because configs, initialized and each target's session and failure count live in
 * static state that persists between calls. Tests drive initialize, start, end and abort in that
 * order and inspect the first target.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageLoadProfilerConfiguratorTest {
    /**
     * One target: the mapped library, scenario 1, which parses to COLDSTART, and one profile
     * wanted.
     */
    private static final String CONFIG = "[{\"matcher\":\"libpagetarget.so\",\"scenario\":1,\"profile_count\":1}]";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private File profiles;
    // Keeps libpagetarget.so mapped into this process, where the profiler looks for its target.
    private MappedByteBuffer mapping;

    @Before
    public void mapTarget() throws IOException {
        File lib = tmp.newFile("libpagetarget.so");
        Files.write(lib.toPath(), new byte[8192]);
        try (FileChannel channel = FileChannel.open(lib.toPath(), StandardOpenOption.READ)) {
            mapping = channel.map(FileChannel.MapMode.READ_ONLY, 0, 8192);
        }
        profiles = new File(context.getApplicationInfo().dataDir, "page_profiles");
        // The directory is emptied and then removed. A plain file left at that path by the
        // failing-write test is removed as well.
        ProfileFile.deleteDirectory(profiles);
        profiles.delete();
        PageLoadProfilerConfigurator.reset();
    }

    private PageProfileTarget target() {
        // Each test config names one target, so the first entry is the one under test.
        return (PageProfileTarget) PageLoadProfilerConfigurator.configs.get(0);
    }

    @Test
    public void coldStartProfileIsArmedEndedAndWrittenOnce() throws Exception {
        // initialize returns true only when some target still needs profiling.
        assertTrue(PageLoadProfilerConfigurator.initialize(context, CONFIG, 4, 0L, false));
        PageLoadProfilerConfigurator.start(ProfileScenario.COLDSTART);
        assertTrue(target().session.client.profiling);
        // Ending the armed scenario writes the profile. Since one profile was wanted, the target
        // is then dropped.
        PageLoadProfilerConfigurator.end(ProfileScenario.COLDSTART);

        assertTrue(PageLoadProfilerConfigurator.configs.isEmpty());
        File[] written = profiles.listFiles();
        assertEquals(1, written.length);
        assertEquals("libpagetarget.so.1.0.prof", written[0].getName());
        String deps = new String(DepsBlockComputer.compute(context), StandardCharsets.UTF_8);
        // The file holds the dependency block from DepsBlockComputer, a newline, and a line the
        // test expects to be "0 8192", matching the 8192-byte mapping.
        assertEquals(deps + "\n0 8192\n", new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8));

        // One profile was asked for and one exists now, so nothing is left to profile.
        PageLoadProfilerConfigurator.reset();
        // initialize counts the profiles already on disk, and one of one leaves nothing to do.
        assertFalse(PageLoadProfilerConfigurator.initialize(context, CONFIG, 4, 0L, false));
    }

    @Test
    public void abortDropsTheSessionAndKeepsTheTargetForALaterStart() {
        assertTrue(PageLoadProfilerConfigurator.initialize(context, CONFIG, 4, 0L, false));
        PageLoadProfilerConfigurator.start(ProfileScenario.COLDSTART);
        // Ending a different scenario leaves the cold-start session running.
        PageLoadProfilerConfigurator.end(ProfileScenario.FFWS);
        PageProfileSession session = target().session;
        // Abort removes the session and detaches its client without counting a failure, so the
        // target stays eligible.
        PageLoadProfilerConfigurator.abort(ProfileScenario.COLDSTART);

        assertNull(target().session);
        assertNull(session.client);
        assertEquals(0, target().failures);
        // No profile may be written by an aborted session.
        assertFalse(profiles.exists() && profiles.list().length > 0);
        PageLoadProfilerConfigurator.start(ProfileScenario.COLDSTART);
        assertTrue(target().session.client.profiling);
    }

    @Test
    public void failedWritesEvictTheTargetOnTheThirdFailure() throws IOException {
        assertTrue(PageLoadProfilerConfigurator.initialize(context, CONFIG, 4, 0L, false));
        // A plain file where the profile directory belongs makes every native write fail.
        assertTrue(profiles.createNewFile());
        // Each failed end adds one failure, checked at the top of each pass: 0, 1, then 2.
        for (int attempt = 1; attempt <= 3; attempt++) {
            assertEquals(attempt - 1, target().failures);
            PageLoadProfilerConfigurator.start(ProfileScenario.COLDSTART);
            assertTrue(target().session.client.profiling);
            PageLoadProfilerConfigurator.end(ProfileScenario.COLDSTART);
        }
        // The third failure evicts the target, leaving no configs.
        assertTrue(PageLoadProfilerConfigurator.configs.isEmpty());
    }

    @Test
    public void configAndPlatformRulesDecideWhatIsProfiled() throws Exception {
        // Only the libc.so entry with scenario 1 survives. The entries with a slash in the
        // matcher, scenario 0, scenario 3 or no matcher are dropped.
        List parsed = PageLoadProfilerConfigurator.parseJsonConfig("[{\"matcher\":\"lib/a.so\",\"scenario\":1},"
                + "{\"matcher\":\"libb.so\",\"scenario\":0},{\"matcher\":\"libc.so\",\"scenario\":1,\"profile_count\":25},"
                + "{\"matcher\":\"libc.so\",\"scenario\":3},{\"scenario\":1}]");
        assertEquals(1, parsed.size());
        PageProfileTarget kept = (PageProfileTarget) parsed.get(0);
        assertEquals("libc.so", kept.config.matcher);
        assertEquals(ProfileScenario.COLDSTART, kept.scenario);
        // The requested profile_count of 25 comes back as 10.
        assertEquals(10, kept.config.profileCount);

        KernelCapabilities.protNoneSupported = false;
        // With PROT_NONE reported unsupported and the last argument true, initialize refuses.
        assertFalse(PageLoadProfilerConfigurator.initialize(context, CONFIG, 4, 0L, true));
        // No ART module is installed, so its version is unknown.
        assertFalse(PageLoadProfilerConfigurator.initialize(context, CONFIG, 4, 1L, false));
        // A matcher for a library that is not mapped leaves nothing to profile.
        assertFalse(PageLoadProfilerConfigurator.initialize(context,
                "[{\"matcher\":\"libnotmapped.so\",\"scenario\":1}]", 4, 0L, false));
        // None of the refused calls leaves the configurator marked initialized.
        assertFalse(PageLoadProfilerConfigurator.initialized);
    }
}
