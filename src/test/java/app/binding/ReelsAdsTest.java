/*
 * Tests that the ad filter drops sponsored items from two kinds of store. The keyed stores
 * StatefulUICollection and ItemCache hold trees built reflectively by tree(). The
 * VideoHomeItemCollection playlist holds Reel wrappers around a story. setUp installs FeedHooks on
 * the application, which follows the hide_ads preference and counts each removal in removedAds. It
 * then builds three trees: an organic one, one with a sponsored_data sub-tree, and one whose
 * nested story tree carries the is_sponsored flag. Keys identifies every tree by its "id" field.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.auth.usersession.FbUserSession;
import com.facebook.graphql.model.GraphQLStory;
import com.facebook.max.mod.FeedHooks;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: the CSR stores and the Reels playlist drop sponsored items through ReelsAds. */
@RunWith(RobolectricTestRunner.class)
public class ReelsAdsTest {
    /** The host's key extractor for CSR items: a tree's "id" field. */
    public static final class Keys implements PrimaryKeyExtractor {
        @Override
        public String primaryKey(Object item) {
            try {
                // Trees expose getTree(String), so calling it reflectively with "id" gives the
                // key. Any reflective failure surfaces as IllegalStateException.
                return (String) item.getClass().getMethod("getTree", String.class).invoke(item, "id");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String cacheId(Object item) {
            return primaryKey(item);
        }

        @Override
        public boolean countsAsNew(int size, Object item) {
            // Every item counts as new, whatever the store's size.
            return true;
        }

        @Override
        public String extractKey(Object item) {
            return primaryKey(item);
        }
    }

    /** A Reels playlist item with its story. */
    public static final class Reel implements CollectionItem, StoryHolder {
        private final GraphQLStory story;

        public Reel(Object sponsoredData) {
            story = new GraphQLStory();
            // A non-null sponsoredData is what marks this reel's story as an ad.
            story.sponsoredData = sponsoredData;
        }

        @Override
        public GraphQLStory getStory() {
            return story;
        }

        @Override
        public boolean isPlaceholder() {
            return false;
        }

        @Override
        public boolean hasChildren() {
            return false;
        }

        @Override
        public VideoHomeItemCollection getChildren() {
            return null;
        }

        @Override
        public CollectionItem withStory(GraphQLStory story) {
            // Returns the same reel, so a story swap never replaces the object the test compares.
            return this;
        }
    }

    /** A CSR tree of class X.4xD or X.1o4 with an id, sub-trees and boolean fields. */
    static Object tree(String type, String id, Map<String, Object> trees, Map<Integer, Boolean> booleans) {
        // Map.of results are immutable, so the fields are copied before "id" is added. Putting it
        // into the caller's map would throw.
        Map<String, Object> fields = new HashMap<>(trees);
        if (id != null) {
            fields.put("id", id);
        }
        try {
            // The class is loaded by name and built through its (int, Map, Map) constructor with
            // the fields and the boolean map.
            return Class.forName("X." + type).getConstructor(int.class, Map.class, Map.class).newInstance(7, fields, booleans);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object unit(String id) {
        // A unit has only an id, with no sub-trees or booleans.
        return tree("4xD", id, Map.of(), Map.of());
    }

    public static CollectionLogger logger() {
        // This logger ignores every event.
        return (value, a, b, c, d, tag, event, field, e, f, g, h) -> {
        };
    }

    private Object organic, sponsored, nestedSponsored;

    @Before
    public void setUp() {
        FeedHooks.install(RuntimeEnvironment.getApplication());
        organic = unit("a");
        // The sponsored_data sub-tree needs no id of its own; its presence alone marks the item.
        sponsored = tree("4xD", "b", Map.of("sponsored_data", unit(null)), Map.of());
        // The marker sits on a nested story tree; the boolean is keyed by the field name's hashCode.
        Object marked = tree("1o4", null, Map.of(), Map.of("is_sponsored".hashCode(), true));
        nestedSponsored = tree("1o4", "c", Map.of("story", marked), Map.of());
    }

    public static List<Object> ids(ImmutableList items) {
        List<Object> ids = new ArrayList<>();
        for (Object item : items) {
            // Keys holds no state, so a fresh instance per item gives the same keys.
            ids.add(new Keys().primaryKey(item));
        }
        return ids;
    }

    @Test
    public void sponsoredCsrItemsAreDropped() {
        int before = FeedHooks.removedAds.get();
        StatefulUICollection csr = new StatefulUICollection(new FbUserSession("1"), logger(), new Keys(), null);
        assertTrue(csr.append(ImmutableList.of(organic, sponsored, nestedSponsored)));
        // append still returns true when two of its three items are dropped.
        assertEquals(List.of("a"), ids(csr.getSnapshot()));
        // An update that is an ad is ignored.
        csr.update(tree("4xD", "a", Map.of("sponsored_data", unit(null)), Map.of()));
        // The snapshot still holds the original organic object, not the sponsored replacement.
        assertEquals(List.of(organic), csr.getSnapshot());

        ItemCache cache = new ItemCache(new Keys());
        assertEquals(List.of("a"), ids(cache.addAndSnapshot(ImmutableList.of(sponsored, organic, nestedSponsored))));
        // Five removals: two on append, one on update, two in the cache add.
        assertEquals(before + 5, FeedHooks.removedAds.get());

        // With hide_ads off, sponsored units stay.
        RuntimeEnvironment.getApplication().getSharedPreferences("facebookmax_mod", 0).edit().putBoolean("hide_ads", false).commit();
        cache.addAllItems(ImmutableList.of(sponsored, nestedSponsored));
        // The organic item plus both sponsored ones makes three.
        assertEquals(3, cache.snapshot().size());
        // A replacement returns the store's new contents.
        assertEquals(List.of("c"), ids(cache.replaceAllAndSnapshot(ImmutableList.of(nestedSponsored))));
    }

    @Test
    public void sponsoredReelsPlaylistItemsAreDropped() {
        VideoHomeItemCollection reels = new VideoHomeItemCollection();
        Reel ad = new Reel("sponsored"), first = new Reel(null), second = new Reel(null);
        // The ad added first is dropped, so only first remains.
        reels.addItem(ad, 0);
        reels.addItem(first, 0);
        // The call returns true although its sponsored reel is dropped.
        assertTrue(reels.addPlaylistItems(List.of(new Reel("sponsored"), second)));
        // Setting an ad into a slot is refused and leaves the slot unchanged.
        assertFalse(reels.setItemAt(new Reel("sponsored"), 0));
        assertEquals(List.of(first, second), VideoHomeItemCollection.getItems(reels));

        // At the cap threshold an add first removes the oldest item, unless capping is deferred.
        reels.itemCapThreshold = 2;
        // With two items at threshold 2, adding third removes at most one, so first leaves and
        // third is appended.
        reels.maxRemovalCount = 1;
        Reel third = new Reel(null), fourth = new Reel(null);
        reels.addItem(third, 2);
        assertEquals(List.of(second, third), VideoHomeItemCollection.getItems(reels));
        // A pending item defers capping, so fourth is appended to make three items with none
        // removed.
        reels.deferredState.pending.add(third);
        reels.addItem(fourth, 2);
        assertEquals(List.of(second, third, fourth), VideoHomeItemCollection.getItems(reels));
    }
}
