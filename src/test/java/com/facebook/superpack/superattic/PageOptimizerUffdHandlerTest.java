/*
 * Tests how the page-optimizer handler runs its profiling window, writes the cold-start profile,
 * and waits on the library load. Each test starts with no page_profiles directory. Each test also
 * gets a static ExperimentConfig with the loader and profiler on and extra deps "x1", which is
 * cleared afterwards. Handlers come from the same static factory, reached through the loader it
 * returns.
 */
package com.facebook.superpack.superattic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.binding.DepsBlockComputer;
import app.binding.ProfileFile;

import binding.ExperimentConfig;
import binding.ExperimentConfigs;
import binding.SuperatticSoFileLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageOptimizerUffdHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The directory where profiles are written, under the app's data dir; the tests check it for
     * files.
     */
    private final File profiles = new File(context.getApplicationInfo().dataDir, "page_profiles");
    private final ExperimentConfig config = new ExperimentConfig();

    @Before
    public void enableLoader() {
        // Deletes profiles left by an earlier test, so the file count and existence checks start
        // from nothing.
        ProfileFile.deleteDirectory(profiles);
        config.soFileLoaderEnabled = true;
        config.profilerEnabled = true;
        config.extraDeps = "x1";
        // A static shared by every handler the factory creates; the config object stays live, so
        // later field changes affect later handler() calls.
        ExperimentConfigs.config = config;
    }

    @After
    public void clearConfig() {
        // Clears the static so the config does not leak into other test classes.
        ExperimentConfigs.config = null;
    }

    private PageOptimizerUffdHandler handler() {
        // The cast NativeLibLoader makes on the loader it gets by reflection.
        app.binding.SoFileLoader loader = PageOptimizerUffdHandler.getSoFileLoaderForExperiment(context);
        // The handler is read from the loader's field, not built directly.
        return ((SuperatticSoFileLoader) loader).handler;
    }

    @Test
    public void appInitFinishEndsTheWindowOnceAndWritesTheColdStartProfile() throws Exception {
        PageOptimizerUffdHandler handler = handler();
        // Start mode 0 keeps profiling a type-1 start.
        handler.settleProfilerForStartType(1);
        assertFalse(handler.mProfilerStopped);
        handler.onAppInitFinished(500L, false);
        // The second call must change nothing: still exactly one profile afterwards.
        handler.onAppInitFinished(500L, false);

        assertTrue(handler.mProfilerStopped);
        File[] written = profiles.listFiles();
        assertEquals(1, written.length);
        assertEquals("libcoldstart.so.1.0.prof", written[0].getName());
        // Expected content: the computed deps block, then the config's extraDeps "x1", then a
        // newline.
        String deps = new String(DepsBlockComputer.compute(context), StandardCharsets.UTF_8) + "x1";
        assertEquals(deps + "\n", new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void otherStartTypesEndTheWindowWithoutAProfile() {
        PageOptimizerUffdHandler handler = handler();
        handler.settleProfilerForStartType(2);
        assertTrue(handler.mProfilerStopped);
        handler.onAppInitFinished(500L, false);
        // No profile is written, not even the directory.
        assertFalse(profiles.exists());
        assertEquals(3, PageOptimizerUffdHandler.scenarioForStart(0, 2));

        config.extraDeps = null;
        // With extraDeps null, creating the loader throws.
        assertThrows(RuntimeException.class, this::handler);
        config.soFileLoaderEnabled = false;
        // With the loader disabled, the factory returns null instead of a loader.
        assertNull(PageOptimizerUffdHandler.getSoFileLoaderForExperiment(context));
    }

    @Test
    public void awaitWaitsForTheLoadHeldByAnotherThread() throws Exception {
        Thread waiter = new Thread(UffdLoader::awaitLibSuperattic);
        // Holding the load lock on the test thread simulates another thread's load in progress.
        UffdLoader.sLoadLock.lock();
        try {
            UffdLoader.sSuperatticLoaded = false;
            waiter.start();
            // After 300 ms the waiter must still be blocked and the flag still false.
            waiter.join(300);
            assertTrue(waiter.isAlive());
            assertFalse(UffdLoader.sSuperatticLoaded);
        } finally {
            UffdLoader.sLoadLock.unlock();
        }
        // Once the lock is released, the waiter finishes and the flag reads true.
        waiter.join(5000);
        assertTrue(UffdLoader.sSuperatticLoaded);
    }
}
