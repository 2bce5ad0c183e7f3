package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.facebook.katana.immersiveactivity.ImmersiveActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A Reel left in the background for ten minutes is reopened at its saved position. */
@RunWith(RobolectricTestRunner.class)
public class ReelRestoreTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE);

    /** The mod runs as the host installs it; its update check goes to a closed local port. */
    @Before public void install() {
        prefs.edit().putString("update_server", "http://127.0.0.1:9/").commit();
        ModRuntime.install(RuntimeEnvironment.getApplication());
    }

    /** Paused on a Reel, ten minutes pass, resumed. */
    private static void leaveForTenMinutes(ActivityController<ImmersiveActivity> viewer) {
        viewer.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        viewer.resume();
    }

    private static ActivityController<ImmersiveActivity> viewer() {
        return Robolectric.buildActivity(ImmersiveActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("fb://fb_shorts/4242"))).setup();
    }

    @Test public void reelLeftTenMinutesReopensThroughItsRoute() {
        prefs.edit().putString("position572_reel", "4242").putInt("position572_reel_ms", 9000).commit();
        ActivityController<ImmersiveActivity> viewer = viewer().windowFocusChanged(true);
        leaveForTenMinutes(viewer);
        shadowOf(Looper.getMainLooper()).idle();
        Intent route = shadowOf(viewer.get()).getNextStartedActivity();
        assertEquals(SavedVideoActions.original("4242", true), route.getDataString());
        // The viewer is not the main activity, so it closes behind the route.
        assertTrue(viewer.get().isFinishing());
        assertEquals(2_392_950_137L, prefs.getLong("position572_tab", 0L));
    }

    /** A viewer that never settles gives the restore up, and a later return tries again. */
    @Test public void unsettledViewerAbandonsTheRestoreAndALaterReturnRetries() {
        prefs.edit().putString("position572_reel", "4242").commit();
        ActivityController<ImmersiveActivity> viewer = viewer();
        leaveForTenMinutes(viewer);
        assertTrue(ReelMedia.pending(viewer.get()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(ReelMedia.pending(viewer.get()));
        assertNull(shadowOf(viewer.get()).getNextStartedActivity());

        viewer.windowFocusChanged(true);
        leaveForTenMinutes(viewer);
        // Leaving again before it settles cancels the wait.
        viewer.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(viewer.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        viewer.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SavedVideoActions.original("4242", true), shadowOf(viewer.get()).getNextStartedActivity().getDataString());
    }
}
