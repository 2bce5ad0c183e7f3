/*
 * Runs the menu's version line against a local update server and records the events the mod posts.
 * /check answers with the JSON held in answer, or with a 500 and no body when answer is null;
 * /event stores each request body and answers 204. Each test points update_server at the server
 * before opening a screen, taps the version line through check, and waits with await, which moves
 * the main looper's clock while background threads work. The tests cover an up-to-date answer, a
 * newer version with its three snooze choices, the prompt shown at start, failed checks and a
 * failed download's event.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The version line's update check and the events, against an update server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * With this answer, the menu reports that the installed version is the latest.
     */
    static final String UP_TO_DATE = "{\"version_code\":475614000,\"version_name\":\"583.200\"}";
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * The test thread sets this and the server's thread reads it, hence volatile; tests change it
     * before the next check.
     */
    private volatile String answer = UP_TO_DATE;
    private HttpServer server;
    private String base;

    @Before public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check", exchange -> {
            String body = answer;
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.createContext("/event", exchange -> {
            events.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        RuntimeEnvironment.getApplication().getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE)
                .edit().putString("update_server", base).commit();
    }

    @After public void stop() {
        server.stop(0);
    }

    /** The main looper's clock moves on with the real time waited. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each loop idles the main looper by 20 ms of virtual time and sleeps 20 ms of real time,
        // for up to 10 seconds. The last assert fails the test on a timeout.
        long deadline = System.currentTimeMillis() + 10_000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static TextView text(View view, String prefix) {
        // A depth-first search for the first TextView whose text starts with the prefix, or null.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the version line and waits for the answer's dialog (not the progress dialog). */
    static AlertDialog check(ModMenuActivity menu) throws InterruptedException {
        // The dialog shown before the tap is remembered, so a dialog left over from an earlier
        // round is not taken for the new answer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        text(menu.getWindow().getDecorView(), "583.248 \u00b7").performClick();
        await(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so it is excluded explicitly while the check is
            // still running.
            return latest != before && !(latest instanceof ProgressDialog) && latest.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test public void olderServerVersionIsUpToDateAndTheScreenReportsItsOpening() throws Exception {
        ModMenuActivity menu = Robolectric.buildActivity(ModMenuActivity.class).setup().get();
        AlertDialog dialog = check(menu);
        assertEquals("You have the latest version (583.248).", shadowOf(dialog).getMessage().toString());
        // Opening the menu posts a settings_opened event, which is checked once it reaches the
        // server.
        await(() -> events.stream().anyMatch(e -> e.contains("\"event\":\"settings_opened\"")));
    }

    @Test public void newerVersionOffersTheUpdateAndLaterSnoozesForADayAWeekOrAMonth() throws Exception {
        answer = "{\"version_code\":475700001,\"version_name\":\"590.1\",\"update_url\":\"https://downloads.example/590\"}";
        ModMenuActivity menu = Robolectric.buildActivity(ModMenuActivity.class).setup().get();
        // Each row pairs a Calendar field with an amount: one day, seven days and one month, for
        // list items 0, 1 and 2.
        int[][] snoozes = {{Calendar.DAY_OF_YEAR, 1}, {Calendar.DAY_OF_YEAR, 7}, {Calendar.MONTH, 1}};
        for (int choice = 0; choice < 3; choice++) {
            // Even after a snooze, tapping the version line checks again and shows the offer.
            AlertDialog dialog = check(menu);
            assertEquals("Update available", shadowOf(dialog).getTitle().toString());
            assertEquals("Version 590.1 is available.", shadowOf(dialog).getMessage().toString());
            // The negative button opens a list of snooze lengths; idling shows that list before an
            // item is clicked.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            Calendar expected = Calendar.getInstance();
            expected.add(snoozes[choice][0], snoozes[choice][1]);
            // The snooze end is stored in its own preferences file, under a key that ends in the
            // offered version code.
            long until = menu.getSharedPreferences("facebookmax_update_prompt", Context.MODE_PRIVATE)
                    .getLong("snooze_until_475700001", 0L);
            // The expected time is computed after the click, so any difference under one minute is
            // accepted.
            assertTrue(Math.abs(until - expected.getTimeInMillis()) < 60_000L);
        }
    }

    @Test public void checkAtStartPromptsOnTheFocusedActivity() throws Exception {
        // This answer names its link under download_url rather than update_url, and the prompt
        // still appears.
        answer = "{\"version_code\":475700002,\"version_name\":\"590.2\",\"download_url\":\"https://downloads.example/590\"}";
        // Installing the runtime is what makes the next activity start the automatic check.
        ModRuntime.install(RuntimeEnvironment.getApplication());
        // The first activity starts the automatic check; the prompt waits for window focus.
        Robolectric.buildActivity(android.app.Activity.class).setup().windowFocusChanged(true);
        // The prompt appears only after the activity has been given window focus.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Version 590.2 is available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test public void failedCheckShowsTheFailureDialog() throws Exception {
        ModMenuActivity menu = Robolectric.buildActivity(ModMenuActivity.class).setup().get();
        // A server error, an answer that is not JSON, then no server at all.
        for (String broken : new String[] {null, "<html>", "down"}) {
            answer = broken;
            // In the last case the server is stopped, so the connection itself fails.
            if ("down".equals(broken)) server.stop(0);
            AlertDialog dialog = check(menu);
            assertEquals("Could not check for updates. Try again later.", shadowOf(dialog).getMessage().toString());
            // Dismissing each failure dialog keeps only one answer dialog open at a time.
            dialog.dismiss();
        }
    }

    @Test public void failedDownloadIsReported() throws Exception {
        // No handler context matches /missing on this server, so the download gets a 404 and the
        // mod posts video_download_failed.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, base + "missing");
        Robolectric.buildActivity(ModMenuActivity.class, share).setup();
        await(() -> events.stream().anyMatch(e -> e.contains("\"event\":\"video_download_failed\"")));
    }
}
