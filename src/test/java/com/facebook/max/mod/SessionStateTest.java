/*
 * Checks that SessionState brings back the selected tab and the saved screen bundle after a cold
 * start, and that it leaves deep links alone and stays out when keep_position is off. saved writes
 * the state from one activity. restore then runs on a fresh activity whose onCreate has not run:
 * it puts the tab into the intent's target_tab_id extra and returns the bundle, and resume later
 * selects that tab. The feed hooks are installed before each test so the mod's preferences can be
 * reached.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.katana.activity.FbMainTabActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 15: the selected tab and the screen state come back after a cold start. */
@RunWith(RobolectricTestRunner.class)
public class SessionStateTest {
    /**
     * The tests only store this tab id and compare it, checking that it comes back unchanged.
     */
    private static final long MARKETPLACE = 1606854132932955L;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FeedHooks.install(context);
    }

    /** Selects a tab as the user would; the source parameter's class name is not a Java identifier. */
    static void select(FbMainTabActivity activity, long id) {
        try {
            // Looking the method up by parameter types picks the overload that takes a long id, an
            // X.2Wa source, a String and a Bundle; the source and the bundle are passed as null
            // and the String as "user". Any reflection failure becomes an IllegalStateException,
            // so the test fails at the call itself.
            activity.getClass().getMethod("setSelectedTab", long.class, Class.forName("X.2Wa"), String.class, Bundle.class)
                    .invoke(activity, id, null, "user", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle state(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("screen", value);
        return bundle;
    }

    @Test
    public void savedTabIsSelectedAgainAfterColdStart() {
        FbMainTabActivity before = Robolectric.buildActivity(FbMainTabActivity.class).setup().get();
        select(before, MARKETPLACE);
        SessionState.saved(before, state("feed"));

        // The patched onCreate hands its state to restore before super.onCreate.
        ActivityController<FbMainTabActivity> controller = Robolectric.buildActivity(FbMainTabActivity.class, new Intent());
        // get() builds the activity without running its lifecycle, which is the point where a cold
        // start's onCreate calls restore with no saved bundle.
        FbMainTabActivity after = controller.get();
        Bundle restored = SessionState.restore(after, null);
        assertEquals("feed", restored.getString("screen"));
        assertEquals(MARKETPLACE, after.getIntent().getLongExtra("target_tab_id", 0));
        // The screen file no longer exists after restore, so the saved screen state is used only
        // once.
        assertFalse(new File(context.getFilesDir(), "facebookmax-screen-583.bin").exists());
        controller.setup();
        SessionState.resume(after);
        // 1300 ms of virtual time lets resume's delayed work select the tab before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(MARKETPLACE, after.getCurrentTab().A03);
    }

    @Test
    public void deepLinksAndKeepPositionOffAreLeftAlone() {
        FbMainTabActivity before = Robolectric.buildActivity(FbMainTabActivity.class).setup().get();
        select(before, MARKETPLACE);
        SessionState.saved(before, state("feed"));

        Intent link = new Intent().putExtra("key_uri", "fb://profile/4");
        FbMainTabActivity linked = Robolectric.buildActivity(FbMainTabActivity.class, link).get();
        Bundle given = state("system");
        // With a key_uri link, restore returns the very bundle passed in and adds no tab extra.
        assertSame(given, SessionState.restore(linked, given));
        assertFalse(linked.getIntent().hasExtra("target_tab_id"));

        // commit writes synchronously, so the next saved call already sees keep_position off.
        context.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE).edit().putBoolean("keep_position", false).commit();
        // With keep_position off, saving deletes the stale screen file and nothing is restored.
        SessionState.saved(before, state("feed"));
        assertFalse(new File(context.getFilesDir(), "facebookmax-screen-583.bin").exists());
        FbMainTabActivity cold = Robolectric.buildActivity(FbMainTabActivity.class, new Intent()).get();
        assertNull(SessionState.restore(cold, null));
        assertFalse(cold.getIntent().hasExtra("target_tab_id"));
    }
}
