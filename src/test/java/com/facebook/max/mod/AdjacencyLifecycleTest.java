/*
 * Checks that destroying an activity shown as Reels removes every entry tied to it from an
 * adjacency storage and from a player-context factory's two maps. Entries tied to another activity
 * or to the application stay, as does a value that is not a provider. The storage and the factory
 * reach the code under test through a static map read by reflection, which teardown empties. Setup
 * starts the host and builds a fresh factory before each test. Two log lines report how many
 * providers and how many holders were removed.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.analytics.brandsafety.AdjacencyProviderStorage;
import com.facebook.auth.usersession.FbUserSession;
import com.facebook.katana.activity.FbMainTabActivity;
import com.facebook.katana.immersiveactivity.ImmersiveActivity;
import com.facebook.video.common.playerorigin.PlayerOrigin;

import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Job 24: a destroyed Reels screen's adjacency providers and player contexts are dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "main/AndroidManifest.xml", application = Application.class)
public class AdjacencyLifecycleTest {
    private Application app;
    private Object factory;

    /** The automatic update check goes to this machine. */
    @Before public void start() throws Exception {
        app = HostStart.start();
        app.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE).edit()
                .putString("update_server", "http://127.0.0.1:9/").commit();
        // A new factory for each test, so holders put in its maps by one test are not seen by the
        // next.
        factory = Class.forName("X.8cS").getDeclaredConstructor().newInstance();
    }

    @After public void stop() throws Exception {
        // The static registry outlives the test instance, so it is emptied here or the next test
        // would find this test's storage and factory in it.
        map(Class.forName("X.3oh"), "A03").clear();
        HostStart.stop(app);
    }

    /** A player context holder made by the host's factory. */
    private Object holder(Context context) throws Exception {
        // Each holder gets the same session and a Reels origin, so the context passed in is the
        // only thing that ties it to an activity.
        return factory.getClass().getMethod("A00", Context.class, FbUserSession.class, PlayerOrigin.class)
                .invoke(factory, context, new FbUserSession("100"), new PlayerOrigin("reels"));
    }

    private Object provider(Context context) throws Exception {
        // The first public constructor is called with the holder third, so each provider is bound
        // to the given context through its holder.
        return Class.forName("X.5Kj").getConstructors()[0].newInstance(1, true, holder(context), "reels");
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> map(Object owner, String name) throws Exception {
        // A static field ignores the receiver.
        return (Map<Object, Object>) (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getField(name).get(owner);
    }

    @Test public void destroyedReelsScreenLosesItsProvidersAndPlayerContexts() throws Exception {
        // The controller is kept so the Reels activity can later be driven through its own
        // teardown while the main activity stays alive.
        ActivityController<ImmersiveActivity> reels = HostStart.activity(ImmersiveActivity.class).setup();
        FbMainTabActivity main = HostStart.activity(FbMainTabActivity.class).setup().get();
        AdjacencyProviderStorage storage = new AdjacencyProviderStorage();
        // One provider each for the Reels activity, the main activity and the application; only
        // the first should go when Reels is destroyed.
        storage.surfaceTypeAdjacencyDataProviders.put("reels", provider(reels.get()));
        storage.surfaceTypeAdjacencyDataProviders.put("main", provider(main));
        storage.pageTypeAdjacencyDataProviders.put("app", provider(app));
        // A plain string among the page providers checks that values that are not providers are
        // left in place.
        storage.pageTypeAdjacencyDataProviders.put("other", "not a provider");
        // A05 gets a holder whose context only wraps the Reels activity, and the assertions below
        // expect it removed, so a wrapper counts as the activity it wraps.
        map(factory, "A05").put("reels", holder(new ContextWrapper(reels.get())));
        map(factory, "A06").put("reels", holder(reels.get()));
        map(factory, "A06").put("main", holder(main));
        Map<Object, Object> cache = map(Class.forName("X.3oh"), "A03");
        // Both objects go into the static registry so the destroy handling can reach them.
        cache.put("storage", storage);
        cache.put("factory", factory);

        // Pause and stop come before destroy, as the activity lifecycle requires.
        reels.pause().stop().destroy();
        assertEquals(Set.of("main"), storage.surfaceTypeAdjacencyDataProviders.keySet());
        assertEquals(Set.of("app", "other"), storage.pageTypeAdjacencyDataProviders.keySet());
        assertTrue(map(factory, "A05").isEmpty());
        assertEquals(Set.of("main"), map(factory, "A06").keySet());
        // Worked counts: one provider (the Reels surface entry) and two holders (the wrapped one
        // in A05 and the Reels one in A06).
        assertTrue(ShadowLog.getLogsForTag("FacebookMax").stream().anyMatch(log -> log.msg.equals("removed destroyed Reels adjacency providers=1")));
        assertTrue(ShadowLog.getLogsForTag("FacebookMax").stream().anyMatch(log -> log.msg.equals("removed destroyed native player contexts=2")));
    }
}
