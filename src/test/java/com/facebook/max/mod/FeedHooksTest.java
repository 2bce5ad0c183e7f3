/*
 * Tests the feed hooks that keep the feed position, all governed by the keep_position preference.
 * While it is on, the teardown runnable is skipped, automatic refreshes are blocked, and
 * stale-data clears of a home store with rows and a session are preserved. A user's pull passes
 * and briefly lets its clear through. With the preference off, everything passes through. The
 * tests also cover the Home wordmark tap, which refreshes the remembered loader, and the removal
 * of the position keys.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import app.binding.DataLoaderAdapter;
import app.binding.FeedClearReason;
import app.binding.FeedPage;
import app.binding.FeedPageStore;
import app.binding.FetchFeedRequest;
import app.binding.LoaderEventLogger;
import app.binding.PageFeedDataLoader;
import app.binding.TearDownRunnable;

import com.facebook.auth.usersession.FbUserSession;
import com.facebook.graphql.model.GraphQLFeedUnitEdge;
import com.facebook.katana.activity.FbMainTabActivity;
import com.facebook.navigation.navbar.legacy.search.WordmarkNavigationBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 and 16: keeping the feed position (refreshes, teardown, clears), and the manual refresh from the Home wordmark. */
@RunWith(RobolectricTestRunner.class)
public class FeedHooksTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FeedHooks.install(context);
        prefs = context.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE);
    }

    @Test
    public void automaticRefreshAndTeardownAreBlockedOnlyWithKeepPosition() {
        List<String> events = new ArrayList<>();
        // The adapter's logger collects events, so a teardown that reaches the host adds one
        // entry.
        TearDownRunnable teardown = new TearDownRunnable(new DataLoaderAdapter(() -> false, (LoaderEventLogger) events::add));
        // The two requests differ in the flag and the cause; only the pull should pass while
        // keep_position is on.
        FetchFeedRequest automatic = new FetchFeedRequest(false, "scheduled"), pull = new FetchFeedRequest(true, "pull_to_refresh");

        FeedPageStore home = new FeedPageStore(FeedPage.A0g, new FbUserSession("100"));
        // One row and a session make the store worth preserving; the store below with a null
        // session is not.
        home.A0J(new GraphQLFeedUnitEdge(null, 1));
        FeedClearReason userPull = new FeedClearReason("user_pull_to_refresh");

        // At the start keep_position is on, so the teardown does not reach the host and logs
        // nothing.
        teardown.run();
        assertEquals(List.of(), events);
        assertTrue(FeedHooks.blockRefresh());
        assertFalse(FeedHooks.allowRefresh(automatic));
        assertTrue(FeedCache.preserveBeforeClear(new FeedClearReason("stale_data"), home));
        // A clear for destroy is never preserved, whatever the store holds.
        assertFalse(FeedCache.preserveBeforeClear(new FeedClearReason("destroy"), home));
        assertFalse(FeedCache.preserveBeforeClear(new FeedClearReason("stale_data"), new FeedPageStore(FeedPage.A0g, null)));
        // A pull by the user passes and opens the manual clear window for 15 s.
        assertTrue(FeedHooks.allowRefresh(pull));
        // Inside the window that the pull opened, the user's clear passes.
        assertFalse(FeedCache.preserveBeforeClear(userPull, home));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // One minute later the 15 s window has closed, so the same clear is preserved again.
        assertTrue(FeedCache.preserveBeforeClear(userPull, home));

        prefs.edit().putBoolean("keep_position", false).commit();
        teardown.run();
        // With the option off the teardown runs through, logging its one event.
        assertEquals(List.of("onUserLeftApp runnable"), events);
        assertFalse(FeedHooks.blockRefresh());
        assertTrue(FeedHooks.allowRefresh(automatic));
        assertFalse(FeedCache.preserveBeforeClear(new FeedClearReason("stale_data"), home));
    }

    @Test
    public void wordmarkTapRefreshesTheRememberedLoader() {
        FbMainTabActivity activity = Robolectric.buildActivity(FbMainTabActivity.class).setup().get();
        SessionStateTest.select(activity, 4748854339L);
        WordmarkNavigationBar bar = new WordmarkNavigationBar(activity);
        TextView logo = new TextView(activity);
        logo.setText("Facebook");
        logo.setClickable(true);
        bar.addView(logo);
        activity.setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        // Attached after the looper has run the layout work, so the wordmark view is in place.
        HeaderRefresh.attach(activity);

        // With no loader remembered, a tap only shows the open_feed toast.
        FeedHooks.remember(null);
        logo.performClick();
        assertEquals(I18n.t(activity, "open_feed"), ShadowToast.getTextOfLatestToast());

        PageFeedDataLoader loader = new PageFeedDataLoader();
        FeedHooks.remember(loader);
        // Two seconds pass before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        logo.performClick();
        assertSame(X1b7.A0K(), loader.lastCause);
        // The second tap refreshes the loader with the cause read from X.1b7.A0K and shows no
        // toast, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void forgetRemovesThePositionKeysSessionStateWrites() {
        // A feed-only reset removes the tab key and the position583 keys. The Reel keys go only
        // with the full forget, and hide_groups is never touched.
        prefs.edit().putLong("position572_tab", 2392950137L).putString("position572_reel", "123").putInt("position572_reel_ms", 5000)
                .putString("position583_view_a", "x").putBoolean("hide_groups", true).commit();
        // A feed-only reset keeps the Reel position.
        PositionKeeper.forgetFeed();
        assertEquals(Set.of("position572_reel", "position572_reel_ms", "hide_groups"), prefs.getAll().keySet());
        PositionKeeper.forget();
        assertEquals(Set.of("hide_groups"), prefs.getAll().keySet());
        assertNull(prefs.getString("position572_reel", null));
    }

    /** Reads X.1b7.A0K, whose class name is not a Java identifier. */
    static final class X1b7 {
        static Object A0K() {
            try {
                // A static field, so the receiver is null.
                return Class.forName("X.1b7").getField("A0K").get(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
