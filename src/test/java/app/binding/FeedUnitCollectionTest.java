/*
 * Checks, under Robolectric, how FeedUnitCollection filters and maintains home feed units once
 * FeedHooks is installed on the application context. Boolean switches in the mod's shared
 * preferences decide whether sponsored stories and suggestion units are refused by addEdge and
 * replaceEdge. A CollectionListener logs every removal and replacement with its index, so the
 * tests can check that eviction and truncation keep the ordered list and the callbacks in step.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.auth.usersession.FbUserSession;
import com.facebook.graphql.model.GraphQLFeedUnitEdge;
import com.facebook.graphql.model.GraphQLPeopleYouMayKnowFeedUnit;
import com.facebook.graphql.model.GraphQLStory;
import com.facebook.max.mod.FeedHooks;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the home feed's unit collection drops sponsored and switched-off units through FeedHooks.hideAd. */
@RunWith(RobolectricTestRunner.class)
public class FeedUnitCollectionTest {
    private Context context;
    /**
     * Listener callbacks are appended here in call order, as "removed i" or "replaced i".
     */
    private final List<String> events = new ArrayList<>();
    private FeedUnitCollection feed;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // FeedHooks is tied to this context. The tests later flip switches through the same
        // context's preferences and expect the collection to see the change on its next call.
        FeedHooks.install(context);
        feed = new FeedUnitCollection(new FbUserSession("1"), new CollectionListener() {
            @Override
            public void onItemRemoved(int index, Object unit, boolean notify) {
                events.add("removed " + index);
            }

            @Override
            public void onItemReplaced(int index, Object old, GraphQLFeedUnitEdge edge, boolean notify) {
                events.add("replaced " + index);
            }
        });
    }

    /**
     * A non-null sponsoredData is all it takes to make the story count as an ad.
     */
    static GraphQLFeedUnitEdge story(Object sponsoredData) {
        GraphQLStory story = new GraphQLStory();
        story.sponsoredData = sponsoredData;
        return new GraphQLFeedUnitEdge(story, 1);
    }

    @Test
    public void sponsoredEdgeIsRefusedAndCounted() {
        // removedAds is a static counter shared by the whole process, so the check is relative to
        // its value before the call.
        int before = FeedHooks.removedAds.get();
        // No preference has been written yet, so refusing the ad shows that hide_ads defaults to
        // on.
        assertFalse(feed.addEdge(story("ad")));
        assertEquals(before + 1, FeedHooks.removedAds.get());
        assertTrue(feed.addEdge(story(null)));
        assertEquals(1, feed.size());
        // With hide_ads off, the sponsored edge is kept.
        context.getSharedPreferences("facebookmax_mod", 0).edit().putBoolean("hide_ads", false).commit();
        assertTrue(feed.addEdge(story("ad")));
        assertEquals(2, feed.size());
    }

    @Test
    public void suggestionsUnitIsDroppedOnlyWithItsSwitchOn() {
        // Accepted here because hide_suggestions defaults to off.
        assertTrue(feed.addEdge(new GraphQLFeedUnitEdge(new GraphQLPeopleYouMayKnowFeedUnit(), 2)));
        context.getSharedPreferences("facebookmax_mod", 0).edit().putBoolean("hide_suggestions", true).commit();
        assertFalse(feed.addEdge(new GraphQLFeedUnitEdge(new GraphQLPeopleYouMayKnowFeedUnit(), 2)));
        // The optional switch applies even with hide_ads off.
        context.getSharedPreferences("facebookmax_mod", 0).edit().putBoolean("hide_ads", false).commit();
        assertFalse(feed.addEdge(new GraphQLFeedUnitEdge(new GraphQLPeopleYouMayKnowFeedUnit(), 2)));
        assertEquals(1, feed.size());
    }

    @Test
    public void replacedAndEvictedUnitsKeepTheOrderedListInStep() {
        GraphQLFeedUnitEdge first = story(null), second = story(null), third = story(null);
        feed.addEdge(first);
        feed.addEdge(second);
        feed.addEdge(third);
        GraphQLFeedUnitEdge update = story(null);
        // The edge is found by the unit id of the second entry and replaced in place at index 1.
        // This produces the "replaced 1" event.
        feed.replaceEdge(update, second.getUnitId());
        assertSame(update, feed.getUnitAt(1));
        // An ad as replacement is dropped and the old unit stays.
        feed.replaceEdge(story("ad"), update.getUnitId());
        assertSame(update, feed.getUnitAt(1));
        // An unknown key only logs a warning.
        feed.replaceEdge(story(null), "missing");
        // With the config flag off, evictOldest takes the manual path.
        feed.evictOldest();
        // evictOldest removed index 0 (first), so update moves from index 1 to index 0 and
        // "removed 0" is logged.
        assertEquals(2, feed.size());
        assertSame(update, feed.getUnitAt(0));
        // Cutting to one unit removes third, now at index 1, which logs "removed 1". getList and
        // getLast must agree with the shorter size.
        feed.truncateTo(1);
        assertEquals(1, feed.getList().size());
        assertSame(update, feed.getLast());
        // Neither the refused ad replacement nor the unknown key produced a callback.
        assertEquals(List.of("replaced 1", "removed 0", "removed 1"), events);
    }
}
