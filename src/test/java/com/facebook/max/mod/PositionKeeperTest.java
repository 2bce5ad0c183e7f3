/*
 * Tests saving and restoring the Home feed list's scroll anchor. The first test gives FeedCache a
 * three-row store, touches Home so that a checkpoint file is written, then gives the cache an
 * empty store that loads it, and checks that the restored anchor becomes the list's pending
 * scroll. The second test starts the app through HostStart and turns the keep-position switch off
 * and on in the settings screen. It checks that a touch captures the list's state and that the
 * ticker puts it back into a rebuilt layout manager only while the switch is on.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FeedPage;
import app.binding.FeedPageStore;
import app.binding.TreeSerializer;

import com.facebook.auth.usersession.FbUserSession;
import com.facebook.graphql.model.GraphQLFeedUnitEdge;
import com.facebook.graphql.model.GraphQLStory;
import com.facebook.katana.activity.FbMainTabActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 14: a touch on Home checkpoints the list's anchor, and after a cold start the anchor is scrolled back. */
@RunWith(RobolectricTestRunner.class)
public class PositionKeeperTest {
    /**
     * Adds the given number of story edges, each wrapping a new empty story, to a store bound to a
     * session with id "100".
     */
    private static FeedPageStore store(int rows) {
        FeedPageStore store = new FeedPageStore(FeedPage.A0g, new FbUserSession("100"));
        for (int i = 0; i < rows; i++) {
            store.A0J(new GraphQLFeedUnitEdge(new GraphQLStory(), 1));
        }
        return store;
    }

    /** The Home tab showing a feed list with readable rows. */
    private static RecyclerView home(FbMainTabActivity activity) {
        // The tab is selected before the list is built; each of the three rows holds two text
        // views, so the rows carry readable text, and idling the looper runs any posted layout
        // work.
        SessionStateTest.select(activity, 4748854339L);
        RecyclerView list = new RecyclerView(activity);
        list.A0E = new RecyclerView.Adapter(20);
        for (int i = 0; i < 3; i++) {
            LinearLayout row = new LinearLayout(activity);
            for (String text : new String[] {"Author " + i, "Post " + i}) {
                TextView view = new TextView(activity);
                view.setText(text);
                row.addView(view);
            }
            list.addView(row);
        }
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void homeAnchorIsCheckpointedAndRestoredAfterColdStart() throws Exception {
        // Hooks and a serializer are set up before the store reaches the cache and before the
        // touch that saves it.
        FeedHooks.install(RuntimeEnvironment.getApplication());
        FeedCache.serializer(new TreeSerializer());
        // The host loader holds its store; the cache keeps it only weakly.
        FeedPageStore feed = store(3);
        // Holding feed in a local keeps it reachable through the final assertion, so the cache's
        // weak reference is not cleared during the test.
        FeedCache.store(feed);
        FbMainTabActivity before = Robolectric.buildActivity(FbMainTabActivity.class).setup().get();
        RecyclerView scrolled = home(before);
        // Row 7 at an offset of -30 px is the anchor that the touch should checkpoint.
        scrolled.mLayout.anchorPosition = 7;
        scrolled.mLayout.anchorOffset = -30;
        // arm comes before the touch so that the DOWN event is seen; the write finishes
        // asynchronously, so the test polls until a file with the feed prefix and the .bin suffix
        // appears.
        PositionKeeper.arm(before);
        long now = SystemClock.uptimeMillis();
        before.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        FeedCacheTest.await(() -> RuntimeEnvironment.getApplication().getFilesDir()
                .list((dir, name) -> name.startsWith("facebookmax-feed583-") && name.endsWith(".bin")).length > 0);

        // Cold start: the new home store restores the checkpoint, and the list comes back at the top.
        FeedPageStore restored = store(0);
        // Handing the cache a store with no rows makes it load the checkpoint into that store.
        FeedCache.store(restored);
        assertTrue(restored.A06() > 0);
        FbMainTabActivity after = Robolectric.buildActivity(FbMainTabActivity.class).setup().get();
        RecyclerView list = home(after);
        PositionKeeper.arm(after);
        // restore is called before and after a second of looper time; by the end the list's
        // pending scroll must hold the saved anchor, row 7 at -30.
        PositionKeeper.restore(after);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PositionKeeper.restore(after);
        assertEquals(7, list.mLayout.mPendingScrollPosition);
        assertEquals(-30, list.mLayout.mPendingScrollPositionOffset);
        // The first store still holds its three rows after the checkpoint was written.
        assertEquals(3, feed.A06());
    }

    /** The Home list scrolled and touched, then rebuilt by the host; returns the state the ticker's next pulse puts back. */
    private static LinearLayoutManager.SavedState scrollTouchAndRebuild(FbMainTabActivity main, RecyclerView list) {
        // Sets the anchor, touches the window and then swaps in a new layout manager, as a host
        // rebuild would; after a second of looper time, the ticker has either put saved state into
        // the new manager or left it null.
        list.mLayout.anchorPosition = 7;
        list.mLayout.anchorOffset = -30;
        long now = SystemClock.uptimeMillis();
        main.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        list.mLayout = new LinearLayoutManager();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.mLayout.mPendingSavedState;
    }

    /** With no cold-start checkpoint pending, the touch's per-list capture is what the ticker restores. */
    @Test @Config(manifest = "main/AndroidManifest.xml", application = Application.class)
    public void touchCapturesTheHomeListThatTheTickerRestores() throws Exception {
        // The application comes from the manifest's factory, and the settings and main activities
        // below come from that same factory.
        Application app = HostStart.start();
        SharedPreferences prefs = app.getSharedPreferences("facebookmax_mod", Application.MODE_PRIVATE);
        prefs.edit().putString("update_server", "http://127.0.0.1:9/").commit();
        ArrayList<View> found = new ArrayList<>();
        ModMenuActivity menu = HostStart.activity(ModMenuActivity.class).setup().get();
        // The switch is found by its translated label; one click turns keep-position off, and the
        // assertions that follow rely on that.
        menu.getWindow().getDecorView().findViewsWithText(found, I18n.t(menu, "position"), View.FIND_VIEWS_WITH_TEXT);
        Switch keep = (Switch) found.get(0);
        keep.performClick();
        // The main window is given focus before the Home list is built inside it.
        FbMainTabActivity main = HostStart.activity(FbMainTabActivity.class).setup().windowFocusChanged(true).get();
        RecyclerView list = home(main);
        // Switched off: nothing is captured or restored.
        assertNull(scrollTouchAndRebuild(main, list));
        // While the switch is off, no per-view position keys are written to the preferences.
        assertTrue(prefs.getAll().keySet().stream().noneMatch(key -> key.startsWith("position583_view_")));
        keep.performClick();
        LinearLayoutManager.SavedState restored = scrollTouchAndRebuild(main, list);
        // With the switch back on, the pending saved state carries the anchor: row 7 in A01 and
        // -30 in A00.
        assertEquals(7, restored.A01);
        assertEquals(-30, restored.A00);
        // Waits up to ten seconds for startup and resets the static start flags, so the next test
        // can start as a fresh process.
        HostStart.stop(app);
    }
}
