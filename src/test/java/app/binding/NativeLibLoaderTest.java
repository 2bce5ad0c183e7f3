/*
 * Tests, under Robolectric, the once-per-process setup done by NativeLibLoader.init. Before each
 * test all static state of NativeLibLoader, NativeDeps, SoLoader, the experiment config and the
 * compression detector is reset. Each test writes an APK, optionally holding
 * assets/native_deps.txt, and points the application at it. It then checks the flags and file
 * loader handed to SoLoader, the offsets parsed from the deps file, the order of registered
 * sources, the performance markers and the log lines.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import binding.ExperimentConfig;
import binding.ExperimentConfigs;
import binding.SuperatticSoFileLoader;

import com.facebook.endtoend.EndToEnd;
import com.facebook.quicklog.LightweightQuickPerformanceLogger;
import com.facebook.soloader.SoLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeLibLoaderTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * All of this is static, and init only warns on a second call in one process. Without this
     * reset, every test after the first would see the previous test's setup.
     */
    @Before
    public void freshProcess() {
        NativeLibLoader.initialized = false;
        NativeLibLoader.appContext = null;
        NativeDeps.initialized = false;
        NativeDeps.libOffsets = null;
        NativeDeps.hashToOffsets = null;
        NativeDeps.depsBytes = null;
        SoLoader.sSoSources.clear();
        SoLoader.sFlags = 0;
        ExperimentConfigs.config = null;
        EndToEnd.isEndToEnd = false;
        // A new detector drops any compression type or marker set by an earlier test.
        CompressionDetector.instance = new CompressionDetector();
        ShadowLog.clear();
    }

    /** Writes an APK holding the given asset (none when name is null) and makes it the app's. */
    private void installApk(String name, String content) throws Exception {
        // TemporaryFolder.newFile throws if the file already exists, which is why the case loop
        // recreates the folder before each APK.
        File apk = temp.newFile("base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[] {1, 2, 3});
            if (name != null) {
                zip.putNextEntry(new ZipEntry(name));
                // ASCII encoding makes byte offsets in the file equal character offsets, which the
                // expected offsets rely on.
                zip.write(content.getBytes(StandardCharsets.US_ASCII));
            }
        }
        // init reads its APK from this path.
        context.getApplicationInfo().sourceDir = apk.getPath();
    }

    private boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    /**
     * djb2 hash: start at 5381, then hash = hash * 33 + byte for each ASCII byte, wrapping on int
     * overflow. It computes the same keys that NativeDeps.hashToOffsets is expected to use.
     */
    private static int djb2(String name) {
        int hash = 5381;
        for (byte b : name.getBytes(StandardCharsets.US_ASCII)) {
            hash = (hash << 5) + hash + b;
        }
        return hash;
    }

    @Test
    public void initSetsUpSoLoaderReadsNativeDepsAndRegistersSources() throws Exception {
        // The first line gives the count 2. "2\n" takes 2 bytes, so the first library line starts
        // at offset 2. "libfoo.so libbar.so\n" takes 20 bytes, so the second starts at 22.
        installApk("assets/native_deps.txt", "2\nlibfoo.so libbar.so\nlibbar.so\n");
        File libDir = temp.newFolder("lib");
        File libFoo = new File(libDir, "libfoo.so");
        Files.write(libFoo.toPath(), new byte[] {0x7f, 'E', 'L', 'F'});
        ApplicationInfo info = new ApplicationInfo();
        info.nativeLibraryDir = libDir.getPath();
        SoSource appSource = new ApplicationSoSource().initialize(info);
        ExperimentConfig experiment = new ExperimentConfig();
        experiment.soFileLoaderEnabled = true;
        experiment.extraDeps = "";
        ExperimentConfigs.config = experiment;
        // A compression type with a marker id makes init add a compressed source and log start/end
        // events for marker 77.
        CompressionDetector.instance.compressionType = "spk";
        CompressionDetector.instance.markerId = 77;
        LightweightQuickPerformanceLogger perf = new LightweightQuickPerformanceLogger();

        // The null entry in the caller's sources is not registered, as the size of 2 below shows.
        NativeLibLoader.init(context, perf, new SoSource[] {null, appSource}, 0x20003);

        // SoLoader got the low flag bits and the experiment's loader, cast across the two names.
        assertSame(context, SoLoader.sContext);
        // 0x20003 is 0x20000 | 3, and only the low 3 reaches SoLoader.
        assertEquals(3, SoLoader.sFlags);
        assertTrue(SoLoader.sSoFileLoader instanceof SuperatticSoFileLoader);
        // The deps file: one offset per line, names found by their hash.
        assertTrue(NativeDeps.initialized);
        assertEquals(Arrays.asList(2, 22), NativeDeps.libOffsets);
        // Each line is indexed by the hash of its first name, so libbar.so maps to [22] and
        // libfoo.so to [2].
        assertEquals(Arrays.asList(22), NativeDeps.hashToOffsets.get(djb2("libbar.so")));
        assertEquals(Arrays.asList(2), NativeDeps.hashToOffsets.get(djb2("libfoo.so")));
        assertTrue(logged("FbSoLoader", "Setting up native deps, useAssetManager=false"));
        assertTrue(logged("FbSoLoader", "Will use precomputed native lib dependencies file"));
        // Compressed libraries come first, then the caller's source, which finds the app's library.
        List<SoSource> sources = SoLoader.sSoSources;
        assertEquals(2, sources.size());
        assertTrue(sources.get(0) instanceof CompressedSoSource);
        assertSame(appSource, sources.get(1));
        File found = null;
        // Sources are tried in order and the first match wins. The compressed source has no
        // libfoo.so, so the application source finds it.
        for (SoSource source : sources) {
            if (found == null) {
                found = source.resolveFile("libfoo.so");
            }
        }
        assertEquals(libFoo, found);
        assertEquals(libFoo.getCanonicalPath(), appSource.getLibraryPath("libfoo.so"));
        assertNull(appSource.resolveFile("libmissing.so"));
        assertEquals(Arrays.asList("start 34606016", "start 77", "end 77 2", "end 34606016 2"), perf.events);
        assertSame(context, NativeLibLoader.appContext);

        // Once per process: a second call only warns.
        NativeLibLoader.init(context, null, null, 0x5);
        // Flags stay 3 because the second call with 0x5 changes nothing.
        assertEquals(3, SoLoader.sFlags);
        assertTrue(logged("FbSoLoader", "FBSoLoader already initialiazed"));
    }

    @Test
    public void malformedOrMissingNativeDepsFileIsReportedAndNotUsed() throws Exception {
        // The first case claims 3 libraries but lists 1. The second has a count that does not
        // parse, reported as -1. The third has no newline, so the offset 1 reaches the length 1.
        // The last writes no deps asset at all and only checks the generic fallback messages.
        String[][] cases = {
            {"3\nliba.so\n", "Invalid native deps file, precomputed libs size (1) != libsCount (3)"},
            {"x\nliba.so\n", "Invalid native deps file, libsCount=-1"},
            {"2", "Invalid native deps file, deps_offset (1) >= length (1)"},
            {null, null},
        };
        for (String[] c : cases) {
            // @Before runs once per test method, so each case resets the state by hand.
            freshProcess();
            // freshProcess replaced the detector, so the compression type has to be set again.
            CompressionDetector.instance.compressionType = "spk";
            temp.delete();
            temp.create();
            installApk(c[0] == null ? null : "assets/native_deps.txt", c[0]);

            // Only the 0x20000 flag is passed, which is the one that makes init try the deps file.
            NativeLibLoader.init(context, null, null, 0x20000);

            if (c[1] != null) {
                assertTrue(c[1], logged("SoLoader[NativeDeps]", c[1]));
            }
            assertFalse(NativeDeps.initialized);
            // After a failed parse no bytes are kept, so nothing partial is used later.
            assertNull(NativeDeps.depsBytes);
            assertTrue(logged("SoLoader[NativeDeps]", "Failed to extract native deps from APK, falling back to using MinElf to get library dependencies."));
            assertTrue(logged("FbSoLoader", "Failed to use precomputed native lib dependencies file"));
            assertSame(context, NativeLibLoader.appContext);
        }
    }

    @Test
    public void unknownCompressionClearsSuperpackDirAndUsesAssetLibraries() throws Exception {
        // A superpack directory with a leftover library, which the unknown compression type should
        // remove entirely.
        File superpack = new File(context.getApplicationInfo().dataDir, "superpack");
        assertTrue(new File(superpack, "libs").mkdirs());
        Files.write(new File(superpack, "libs/libold.so").toPath(), new byte[] {1});
        EndToEnd.isEndToEnd = true;

        NativeLibLoader.init(context, null, null, 0x7);

        // End-to-end runs clear flag bit 2; without the 0x20000 flag the deps file is not read.
        assertEquals(5, SoLoader.sFlags);
        // No experiment config is set, so no file loader reaches SoLoader.
        assertNull(SoLoader.sSoFileLoader);
        assertTrue(logged("FbSoLoader", "Will not use precomputed native lib dependencies file"));
        assertTrue(logged("FbSoLoader", "FbSoLoader unable to determine primary compression type null"));
        assertFalse(superpack.exists());
        assertEquals(1, SoLoader.sSoSources.size());
        // With no compression type, the only source registered is one over the APK's asset
        // libraries.
        assertTrue(SoLoader.sSoSources.get(0) instanceof AssetSoSource);
    }
}
