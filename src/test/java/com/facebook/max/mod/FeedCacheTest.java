/*
 * Verifies that feed state survives into stores created later, as after a new process. A home feed
 * store's rows and its scroll cursor are written to a file and replayed into a newly registered
 * home store. A media collection's snapshot is saved once items are appended and merged into a
 * later collection. Item cache media return after a host restart only while keep_position is on.
 * Saves run in the background, so await polls the files directory while draining the main looper.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import app.binding.FeedPage;
import app.binding.FeedPageStore;
import app.binding.ItemCache;
import app.binding.ReelsAdsTest;
import app.binding.StatefulUICollection;
import app.binding.TreeSerializer;

import com.facebook.auth.usersession.FbUserSession;
import com.facebook.graphql.model.GraphQLFeedUnitEdge;
import com.facebook.graphql.model.GraphQLStory;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 12 and 13: the home feed checkpoint and the CSR media snapshot survive a new process's stores. */
@RunWith(RobolectricTestRunner.class)
public class FeedCacheTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FeedHooks.install(context);
        // The serializer is set before any save, since saving and restoring go through it.
        FeedCache.serializer(new TreeSerializer());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 polls 50 ms apart, about 5 s in all, each followed by draining the main
        // looper; then asserts the condition.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private File saved(String prefix) {
        // Only files with the given prefix count, and names ending in .new are skipped; null when
        // none exists.
        File[] files = context.getFilesDir().listFiles((dir, name) -> name.startsWith(prefix) && !name.endsWith(".new"));
        return files == null || files.length == 0 ? null : files[0];
    }

    private static FeedPageStore home() {
        return new FeedPageStore(FeedPage.A0g, new FbUserSession("100"));
    }

    @Test
    public void feedCheckpointRoundTrips() throws Exception {
        FeedPageStore before = home();
        // The save picks the registered store with the most rows; stores of earlier tests have fewer.
        for (String text : new String[] {"first", "second", "third", "fourth"}) {
            GraphQLStory story = new GraphQLStory();
            story.strings.put("text".hashCode(), text);
            // Each row carries type tag 5, checked after the restore.
            before.A0J(new GraphQLFeedUnitEdge(story, 5));
        }
        FeedCache.store(before);
        // The cursor string saved here is what restoredPosition returns after the restore.
        FeedCache.save(context, null, "cursor");
        await(() -> saved("facebookmax-feed583-") != null);

        // A feed that is not the home feed is not registered, so nothing is restored into it.
        FeedPageStore groups = new FeedPageStore(new FeedPage("groups"), new FbUserSession("100"));
        FeedCache.store(groups);
        assertEquals(0, groups.A06());
        FeedPageStore after = home();
        // Registering a new home store is what replays the saved rows into it.
        FeedCache.store(after);
        assertEquals(4, after.A06());
        assertEquals("fourth", ((GraphQLStory) after.A0A(3).getNode()).getCachedString("text".hashCode()));
        assertEquals(5, after.A0A(0).getTypeTag());
        // The cursor saved with the rows is given back with them.
        assertEquals("cursor", FeedCache.restoredPosition());
    }

    @Test
    public void csrMediaSnapshotIsSavedAndRestored() throws Exception {
        // Registering the empty home store names the snapshot files after the account.
        FeedCache.store(home());
        // A new collection for the same account; appending two units triggers the snapshot save.
        StatefulUICollection first = new StatefulUICollection(new FbUserSession("100"), ReelsAdsTest.logger(), new ReelsAdsTest.Keys(), null);
        first.append(ImmutableList.of(ReelsAdsTest.unit("a"), ReelsAdsTest.unit("b")));
        await(() -> saved("facebookmax-csr583-") != null);

        StatefulUICollection next = new StatefulUICollection(new FbUserSession("100"), ReelsAdsTest.logger(), new ReelsAdsTest.Keys(), null);
        // A tree that is already present is kept; only the missing one is added.
        Object present = ReelsAdsTest.unit("a");
        next.append(ImmutableList.of(present));
        // The restore runs asynchronously; this waits until both units are present.
        await(() -> next.getSnapshot().size() == 2);
        // The unit already present keeps its place and identity at index 0 rather than being
        // replaced.
        assertEquals(present, next.getSnapshot().get(0));
        assertEquals(List.of("a", "b"), ReelsAdsTest.ids(next.getSnapshot()));
        assertNotNull(saved("facebookmax-csr583-"));
    }

    @Test @Config(manifest = "main/AndroidManifest.xml", application = Application.class)
    public void itemCacheMediaComesBackAfterColdStart() throws Exception {
        FeedCache.store(home());
        new ItemCache(new ReelsAdsTest.Keys()).addAllItems(ImmutableList.of(ReelsAdsTest.unit("a"), ReelsAdsTest.unit("b"), ReelsAdsTest.unit("c")));
        await(() -> saved("facebookmax-csr583-") != null);

        // A host restart; caches created after it read the saved snapshot.
        Application app = HostStart.start();
        // A store made while "Keep feed position" is off gets nothing back; restores run in order.
        app.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE).edit().putBoolean("keep_position", false).commit();
        ItemCache off = new ItemCache(new ReelsAdsTest.Keys());
        app.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE).edit().putBoolean("keep_position", true).commit();
        ItemCache next = new ItemCache(new ReelsAdsTest.Keys());
        // Only the cache made with the option on is filled, with all three units in their saved
        // order.
        await(() -> next.snapshot().size() == 3);
        assertEquals(List.of("a", "b", "c"), ReelsAdsTest.ids(next.snapshot()));
        assertEquals(0, off.snapshot().size());
        HostStart.stop(app);
    }
}
