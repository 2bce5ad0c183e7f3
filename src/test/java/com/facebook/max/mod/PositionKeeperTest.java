package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.FeedPage;
import app.binding.FeedPageStore;
import app.binding.TreeSerializer;

import com.facebook.auth.usersession.FbUserSession;
import com.facebook.graphql.model.GraphQLFeedUnitEdge;
import com.facebook.graphql.model.GraphQLStory;
import com.facebook.katana.activity.FbMainTabActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 14: a touch on Home checkpoints the list's anchor, and after a cold start the anchor is scrolled back. */
@RunWith(RobolectricTestRunner.class)
public class PositionKeeperTest {
    private static FeedPageStore store(int rows) {
        FeedPageStore store = new FeedPageStore(FeedPage.A0g, new FbUserSession("100"));
        for (int i = 0; i < rows; i++) {
            store.A0J(new GraphQLFeedUnitEdge(new GraphQLStory(), 1));
        }
        return store;
    }

    /** The Home tab showing a feed list with readable rows. */
    private static RecyclerView home(FbMainTabActivity activity) {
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
        FeedHooks.install(RuntimeEnvironment.getApplication());
        FeedCache.serializer(new TreeSerializer());
        // The host loader holds its store; the cache keeps it only weakly.
        FeedPageStore feed = store(3);
        FeedCache.store(feed);
        FbMainTabActivity before = Robolectric.buildActivity(FbMainTabActivity.class).setup().get();
        RecyclerView scrolled = home(before);
        scrolled.mLayout.anchorPosition = 7;
        scrolled.mLayout.anchorOffset = -30;
        PositionKeeper.arm(before);
        long now = SystemClock.uptimeMillis();
        before.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        FeedCacheTest.await(() -> RuntimeEnvironment.getApplication().getFilesDir()
                .list((dir, name) -> name.startsWith("facebookmax-feed583-") && name.endsWith(".bin")).length > 0);

        // Cold start: the new home store restores the checkpoint, and the list comes back at the top.
        FeedPageStore restored = store(0);
        FeedCache.store(restored);
        assertTrue(restored.A06() > 0);
        FbMainTabActivity after = Robolectric.buildActivity(FbMainTabActivity.class).setup().get();
        RecyclerView list = home(after);
        PositionKeeper.arm(after);
        PositionKeeper.restore(after);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PositionKeeper.restore(after);
        assertEquals(7, list.mLayout.mPendingScrollPosition);
        assertEquals(-30, list.mLayout.mPendingScrollPositionOffset);
        assertEquals(3, feed.A06());
    }
}
