/*
 * Tests three behaviours under Robolectric: a language task that relaunches into login through a
 * restart activity, a locale resolver that follows the device qualifiers unless a stored setting
 * overrides them, and the default uncaught-exception handler that ModRuntime installs. The restart
 * test moves the main looper's clock forward so that delayed steps run. It also checks the intent
 * extra that hands the old process id to the restart activity, which kills that pid and later its
 * own. The crash test swaps in a recording handler before the install and restores the original in
 * finally, so later tests keep the real default.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Process;

import app.binding.LanguageRestartTask;
import app.binding.LocaleResolver;
import app.binding.LocaleSettingKey;
import app.binding.LocaleStore;

import com.facebook.katana.LoginActivity;
import com.facebook.prefs.shared.FbSharedPreferences;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The language switch restart, the device locale hook and the crash policy behind ModRuntime's handler. */
@RunWith(RobolectricTestRunner.class)
public class LanguageRestartTest {
    /**
     * Moves the paused main looper's virtual clock forward by the given time and runs every
     * message due within it, so delayed posts fire without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void languageTaskRelaunchesLoginInAClearedTask() throws Exception {
        // Without an active screen the relaunch is dropped, and a later one can be queued.
        DialogMenus.active = new WeakReference<>(null);
        LanguageRestartTask.instance.run();
        idle(400);
        // The dropped relaunch leaves only this log line under the tag, and that line is the sign
        // that the first run did nothing.
        assertTrue(ShadowLog.getLogsForTag("FacebookMax").stream()
                .anyMatch(log -> log.msg.equals("language relaunch unavailable")));
        // Installing the runtime and setting up a login activity gives the task a screen to
        // relaunch from; the screen file is written so the test can see the relaunch delete it.
        ModRuntime.install(RuntimeEnvironment.getApplication());
        Activity language = Robolectric.buildActivity(LoginActivity.class).setup().get();
        File screen = new File(language.getFilesDir(), "facebookmax-screen-583.bin");
        Files.write(screen.toPath(), new byte[] {1});
        LanguageRestartTask.instance.run();
        // Two runs back to back: the assertions below expect a single started activity, so the
        // second run must not queue another relaunch while the first is pending.
        LanguageRestartTask.instance.run();
        idle(400);
        assertFalse(screen.exists());
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(RestartActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent carries this process's pid, which tells the restart activity which
        // process to end.
        assertEquals(Process.myPid(), restart.getIntExtra("facebookmax_restart_pid", -1));
        assertNull("one relaunch at a time", shadowOf(language).getNextStartedActivity());

        // The restart activity runs in its own process; the old one has another pid.
        restart.putExtra("facebookmax_restart_pid", 4242);
        Activity restarter = Robolectric.buildActivity(RestartActivity.class, restart).setup().get();
        // After 600 ms of looper time, the restart activity has killed the pid from the extra
        // (4242) and started login.
        idle(600);
        assertTrue(ShadowProcess.wasKilled(4242));
        Intent login = shadowOf(restarter).getNextStartedActivity();
        assertEquals("com.facebook.katana.LoginActivity", login.getComponent().getClassName());
        // Masking with the pair ignores any other flags and checks that both are set, so login
        // opens as a new task that clears the old one.
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(cleared, login.getFlags() & cleared);
        assertTrue(restarter.isFinishing());
        // At 600 ms the current process is still alive; only after a further 1000 ms is it killed
        // too, so the restart activity ends its own process well after the other one.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        idle(1000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void localeFollowsTheDeviceUnlessOneIsStored() {
        FbSharedPreferences preferences = new FbSharedPreferences();
        LocaleResolver resolver = new LocaleResolver(new LocaleStore(), preferences);
        // With no stored setting, the device qualifiers decide: de-rAT gives de_AT.
        RuntimeEnvironment.setQualifiers("de-rAT");
        assertEquals(new Locale("de", "AT"), resolver.getLocale());
        RuntimeEnvironment.setQualifiers("my-rZG");
        // The qualifier language my comes back as qz with the same country ZG, so the resolver
        // maps this language to another code.
        assertEquals(new Locale("qz", "ZG"), resolver.getLocale());
        // A stored language with no country takes its country from the JVM default, set here to
        // US, which gives fr_US; a stored pt_BR supplies both parts.
        Locale.setDefault(Locale.US);
        preferences.values.put(LocaleSettingKey.KEY, "fr");
        assertEquals(new Locale("fr", "US"), resolver.getLocale());
        preferences.values.put(LocaleSettingKey.KEY, "pt_BR");
        assertEquals(new Locale("pt", "BR"), resolver.getLocale());
    }

    @Test
    public void crashHandlerSwallowsOnlyTheKnownBackgroundFailure() {
        // The recording handler is set before ModRuntime.install, and whatever the installed
        // handler passes on to the previous default lands in passedOn.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        try {
            ModRuntime.install(RuntimeEnvironment.getApplication());
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            // Only this combination is swallowed: a thread named CombinedTP-3, the message
            // Resource ID #0x0 and X.84j as the second frame's class; each later call changes the
            // thread, the message, both the message's case and the frame class, or the exception
            // type.
            Thread pool = new Thread(() -> { }, "CombinedTP-3");
            Resources.NotFoundException known = failure("Resource ID #0x0", "X.84j");
            handler.uncaughtException(pool, known);
            assertTrue(passedOn.isEmpty());
            handler.uncaughtException(Looper.getMainLooper().getThread(), known);
            handler.uncaughtException(new Thread(() -> { }, "Worker-1"), known);
            handler.uncaughtException(pool, failure("Resource ID #0x7f010001", "X.84j"));
            handler.uncaughtException(pool, failure("Resource ID #0X0", "X.84k"));
            handler.uncaughtException(pool, new IllegalStateException("0x0"));
            // All five variants reach the previous handler, so none of them counts as the known
            // failure.
            assertEquals(5, passedOn.size());
        } finally {
            // Restored even when an assertion fails, so the recording handler never leaks into
            // other tests.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    /**
     * Builds a NotFoundException with a fixed two-frame stack whose second frame's class the
     * caller chooses, so a test can vary the frame the handler sees.
     */
    private static Resources.NotFoundException failure(String message, String frameClass) {
        Resources.NotFoundException error = new Resources.NotFoundException(message);
        error.setStackTrace(new StackTraceElement[] {
                new StackTraceElement("X.1aa", "A00", null, 1), new StackTraceElement(frameClass, "A06", null, 2)});
        return error;
    }
}
