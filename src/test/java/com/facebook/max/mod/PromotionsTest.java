/*
 * Tests the promotion cards built from the update server's answer. Before each test, a local
 * HttpServer on a free port starts serving whatever string answer holds, and the mod's server
 * preference is pointed at it. The settings test runs a check and then steps the looper by the
 * rotation interval to watch the card move through the campaigns that have links, open a link on
 * tap, stop while paused and vanish after an answer without campaigns. The menu test shows the
 * card in a Reel dialog and checks that the id of the last shown campaign is stored, so the next
 * menu continues after it.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The campaigns the update server sends, on the settings screen and in the video menu. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
    /** Three valid campaigns (no icon URL: the placeholder icon stays) and one without a link. */
    static final String CAMPAIGNS = "{\"version_code\":475614000,\"version_name\":\"583.200\",\"promotions\":{"
            + "\"enabled\":true,\"campaigns\":["
            + "{\"id\":\"a\",\"title\":\"Alpha\",\"text\":\"First\",\"link\":\"https://promo.example/a\",\"icon_type\":\"vstat\"},"
            + "{\"id\":\"b\",\"title\":\"Beta\",\"link\":\"https://promo.example/b\"},"
            + "{\"id\":\"x\",\"title\":\"No link\"},"
            + "{\"id\":\"c\",\"title\":\"Gamma\",\"link\":\"https://promo.example/c\"}]}}";
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE);
    /**
     * volatile because the server's handler thread reads it while the test thread may replace it.
     */
    private volatile String answer = CAMPAIGNS;
    private HttpServer server;

    @Before public void start() throws Exception {
        // Port 0 lets the system pick a free port; the chosen one is read back to build the server
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every request gets a 200 with the current answer; the declared length is the UTF-8
            // byte count, not the character count.
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        prefs.edit().putString("update_server", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    }

    @After public void stop() {
        // A delay of 0 stops the server at once, freeing its port before the next test.
        server.stop(0);
    }

    /**
     * Returns null when no view carries the tag, meaning the card is absent; otherwise it returns
     * the text of the view UpdateCheckTest.text finds in the card.
     */
    private static String card(View root, String tag) {
        View card = root.findViewWithTag(tag);
        return card == null ? null : ((TextView) UpdateCheckTest.text(card, "")).getText().toString();
    }

    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test public void settingsShowTheCampaignsTheCheckBroughtInTurn() throws Exception {
        ActivityController<ModMenuActivity> controller = Robolectric.buildActivity(ModMenuActivity.class).setup();
        View screen = controller.get().getWindow().getDecorView();
        // Nothing has been fetched yet, so the screen shows no card.
        assertNull(card(screen, "facebookmax_promotion_settings"));
        // A manual check stores the campaigns; its dialog is dismissed, and the screen shows the
        // card after a pause and resume.
        UpdateCheckTest.check(controller.get()).dismiss();
        controller.pause().resume();
        screen = controller.get().getWindow().getDecorView();
        assertEquals("Alpha", card(screen, "facebookmax_promotion_settings"));
        // Each interval moves to the next campaign, Alpha then Beta then Gamma; the entry without
        // a link never shows.
        pass(PromotionRotation.intervalMillis());
        assertEquals("Beta", card(screen, "facebookmax_promotion_settings"));
        pass(PromotionRotation.intervalMillis());
        assertEquals("Gamma", card(screen, "facebookmax_promotion_settings"));
        // A tap opens the campaign's link.
        screen.findViewWithTag("facebookmax_promotion_settings").performClick();
        assertEquals("https://promo.example/c", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // A paused screen stops rotating.
        controller.pause();
        // While paused, a full interval passes and the card stays on Gamma.
        pass(PromotionRotation.intervalMillis());
        assertEquals("Gamma", card(screen, "facebookmax_promotion_settings"));
        controller.resume();

        // An answer without campaigns turns the card off.
        answer = UpdateCheckTest.UP_TO_DATE;
        UpdateCheckTest.check(controller.get()).dismiss();
        controller.pause().resume();
        assertNull(card(controller.get().getWindow().getDecorView(), "facebookmax_promotion_settings"));
    }

    /** A Reel menu opening as the host announces it, with the menu's own options. */
    private static Dialog reelMenu(Activity activity) {
        // Announces the Reel menu before its dialog appears and reports the dialog once it is
        // shown; 200 ms of looper time then lets the card be added.
        DialogMenus.prepareReel(new Object());
        Dialog dialog = new Dialog(activity);
        LinearLayout options = new LinearLayout(activity);
        options.setOrientation(LinearLayout.VERTICAL);
        TextView save = new TextView(activity);
        save.setText("Save reel");
        options.addView(save);
        dialog.setContentView(options);
        dialog.show();
        DialogMenus.showing(dialog);
        pass(200);
        return dialog;
    }

    @Test public void videoMenuCardRotatesAndTheNextMenuStartsAfterTheLastShown() throws Exception {
        // The first activity starts the automatic check, which brings the campaigns.
        ModRuntime.install(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Polls until the automatic check has stored the campaigns.
        UpdateCheckTest.await(() -> prefs.contains("promotions"));

        Dialog first = reelMenu(activity);
        View menu = first.getWindow().getDecorView();
        assertEquals("Alpha", card(menu, "facebookmax_promotion_menu"));
        // The id of the shown campaign is saved each time the card changes, first a and then b.
        assertEquals("a", prefs.getString("menu_promotion_last", null));
        pass(PromotionRotation.intervalMillis());
        assertEquals("Beta", card(menu, "facebookmax_promotion_menu"));
        assertEquals("b", prefs.getString("menu_promotion_last", null));
        first.dismiss();

        Dialog second = reelMenu(activity);
        // The second menu starts after b, the last id saved, so it shows Gamma instead of starting
        // again at Alpha.
        assertEquals("Gamma", card(second.getWindow().getDecorView(), "facebookmax_promotion_menu"));
    }
}
