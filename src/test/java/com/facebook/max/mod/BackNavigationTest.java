/*
 * Exercises Back handling in the main activity and the Reel viewer. On the Reels tab, Back
 * switches to Home and saves that tab, and on Home it is still consumed so the activity does not
 * finish. A viewer's Back finishes the viewer and returns its parent to Home; the duplicate Back
 * key that then reaches the parent is swallowed for a short time. A viewer whose parent is gone
 * launches the main activity aimed at Home. Setup installs the feed hooks and opens the same
 * preferences file the code writes.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.facebook.katana.activity.FbMainTabActivity;
import com.facebook.katana.immersiveactivity.ImmersiveActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 17: Back from a Reel viewer or the Reels tab returns to Home instead of leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class BackNavigationTest {
    /**
     * Tab ids, checked against the current tab's A03 and the target_tab_id extra.
     */
    private static final long HOME = 4748854339L, REELS = 2392950137L;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        FeedHooks.install(context);
        prefs = context.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE);
    }

    private static ImmersiveActivity reel() {
        // A view intent on a shorts URI opens the immersive activity as a Reel viewer.
        return Robolectric.buildActivity(ImmersiveActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("fb://fb_shorts/42")))
                .setup().get();
    }

    @Test
    public void reelsTabBackSelectsHomeAndRootBackKeepsTheApp() {
        FbMainTabActivity main = Robolectric.buildActivity(FbMainTabActivity.class).setup().get();
        SessionStateTest.select(main, REELS);
        // A touch on the main activity ends any guard left by an earlier viewer return.
        BackNavigation.touched(main);
        assertTrue(SessionState.exitBack(main));
        assertEquals(HOME, main.getCurrentTab().A03);
        // The chosen tab is also persisted under the key the position code reads.
        assertEquals(HOME, prefs.getLong("position572_tab", 0));
        // On Home, Back is still consumed so the app stays in front.
        assertTrue(SessionState.exitBack(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void viewerBackReturnsToItsParentAndSwallowsTheDuplicateKey() {
        FbMainTabActivity main = Robolectric.buildActivity(FbMainTabActivity.class).setup().get();
        SessionStateTest.select(main, REELS);
        // Resuming the main activity and then the viewer records the main activity as the viewer's
        // parent.
        BackNavigation.resumed(main);
        ImmersiveActivity viewer = reel();
        BackNavigation.resumed(viewer);
        assertTrue(SessionState.exitBack(viewer));
        assertTrue(viewer.isFinishing());
        assertEquals(HOME, main.getCurrentTab().A03);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The Back key that reaches the parent right after the viewer closes is consumed.
        assertTrue(BackNavigation.key(main, back));
        // After 1300 ms of looper time the guard has lapsed, so the same key passes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertFalse(BackNavigation.key(main, back));
    }

    @Test
    public void rootViewerBackLaunchesHome() {
        // The parent the viewer was opened from is gone.
        BackNavigation.resumed(Robolectric.buildActivity(FbMainTabActivity.class).setup().destroy().get());
        ImmersiveActivity viewer = reel();
        BackNavigation.resumed(viewer);
        // back() is called directly; with no live parent it starts the main activity instead of
        // only finishing.
        assertTrue(BackNavigation.back(viewer));
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(FbMainTabActivity.class.getName(), started.getComponent().getClassName());
        // The new main activity is asked to open on Home through this extra.
        assertEquals(HOME, started.getLongExtra("target_tab_id", 0));
        assertTrue(viewer.isFinishing());
    }
}
