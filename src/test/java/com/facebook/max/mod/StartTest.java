/*
 * Starts the application the way the host does and checks what the mod's runtime sets up along the
 * way. It covers the host's startup state, the gates, live preference reads, the record of the
 * active screen, the automatic update check, the keep_position switch, the window proxy and screen
 * file on the main activity, and the dark mode button's fallback. A local server records every
 * requested path and answers 404, so the update check and the events leave a trace without any
 * payload. Each test gets a fresh application from HostStart.start, with update_server pointed at
 * that server, and @After stops both.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

import app.binding.ErrorCheckConfig;
import app.binding.ProviderGate;

import com.facebook.katana.activity.FbMainTabActivity;
import com.facebook.katana.app.FacebookApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The application start as the host makes it (HostStart), through MaxAppComponentFactory. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "main/AndroidManifest.xml", application = Application.class)
public class StartTest {
    /**
     * The server's handler threads fill this list while the test thread reads it, so it is a
     * synchronized list.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private Application app;
    private SharedPreferences prefs;

    /** The update check and the events go to a server on this machine. */
    @Before public void server() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        app = HostStart.start();
        prefs = app.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE);
        // This is written after the start, yet the first test still sees the check request reach
        // this server, because the check is sent when the first activity starts.
        prefs.edit().putString("update_server", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    }

    @After public void stop() throws Exception {
        server.stop(0);
        HostStart.stop(app);
    }

    /**
     * Polls every 20 ms for up to 10 seconds of real time without idling the main looper, for work
     * done on background threads. The final assert fails the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }

    @Test public void startRunsTheHostStartupAndTheModRuntime() throws Exception {
        // attachBaseContext ran the early init steps, onCreate's async init built the delegate and
        // reopened the gates, without blocking.
        FacebookApplication host = (FacebookApplication) app;
        // The delegate is built asynchronously, so the test waits for it instead of reading it at
        // once.
        await(() -> host.delegate != null);
        assertSame(app, ErrorCheckConfig.application);
        // block returns true once the gate is open, and waits at most 5 seconds.
        assertTrue(ProviderGate.gate.block(5_000L));
        // The feed hooks read the prefs through the installed application.
        assertTrue(FeedHooks.keepPosition());
        // keepPosition reads the preferences on each call, so the next assert sees this committed
        // change.
        prefs.edit().putBoolean("keep_position", false).commit();
        assertFalse(FeedHooks.keepPosition());

        Activity screen = HostStart.activity(Activity.class).setup().get();
        assertSame(screen, DialogMenus.active.get());
        // The mod's own menu is never recorded.
        HostStart.activity(ModMenuActivity.class).setup();
        // Starting the mod's menu left the recorded screen on the plain activity that was set up
        // before it.
        assertSame(screen, DialogMenus.active.get());
        // The first activity started the automatic update check.
        await(() -> requests.contains("/check"));
    }

    @Test public void keepPositionOffClearsTheStoredPosition() throws Exception {
        // Values stored under two position keys must be gone once the switch turns keep_position
        // off.
        prefs.edit().putLong("position572_tab", 4748854339L).putString("position583_feed", "x").commit();
        ModMenuActivity menu = HostStart.activity(ModMenuActivity.class).setup().get();
        // The first switch found depth first in the menu is the keep_position switch, which is on
        // by default.
        Switch keep = firstSwitch(menu.getWindow().getDecorView());
        assertTrue(keep.isChecked());
        keep.performClick();
        assertFalse(prefs.getBoolean("keep_position", true));
        assertFalse(prefs.contains("position572_tab"));
        assertFalse(prefs.contains("position583_feed"));
    }

    /**
     * A depth-first search that returns the first Switch it meets, or null when the tree has none.
     */
    private static Switch firstSwitch(View view) {
        if (view instanceof Switch) return (Switch) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            Switch found = firstSwitch(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test public void mainActivityCallbacksArmTheFeedAndSaveTheScreen() throws Exception {
        ActivityController<FbMainTabActivity> main = HostStart.activity(FbMainTabActivity.class).setup();
        // Resumed: PositionKeeper wrapped the window callback in its input proxy.
        assertTrue(Proxy.isProxyClass(main.get().getWindow().getCallback().getClass()));
        // Once the activity is resumed, its window callback has a proxy class; saving instance
        // state through the controller then writes the screen file into the files directory.
        main.saveInstanceState(new Bundle());
        assertTrue(new File(app.getFilesDir(), "facebookmax-screen-583.bin").exists());
    }

    @Test public void darkModeButtonFallsBackToTheSystemDisplaySettings() throws Exception {
        ModMenuActivity menu = HostStart.activity(ModMenuActivity.class).setup().get();
        // The button is found by its translated label, so the lookup follows the current locale.
        Button button = button(menu.getWindow().getDecorView(), I18n.t(menu, "fb_theme"));
        // Nothing answers: nothing opens, and nothing is shown.
        button.performClick();
        // With no activity answering the display settings action, the click neither starts an
        // activity nor shows a toast.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        ComponentName settings = new ComponentName("com.android.settings", "DisplaySettings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        // CATEGORY_DEFAULT is added because implicit activity starts resolve only to filters that
        // declare it.
        IntentFilter display = new IntentFilter(Settings.ACTION_DISPLAY_SETTINGS);
        display.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, display);
        button.performClick();
        // Once an activity answers the display settings action, the click starts an intent with
        // that action.
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
    }

    /**
     * A depth-first search for the first Button whose text equals the label exactly, or null.
     */
    private static Button button(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) return (Button) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }
}
