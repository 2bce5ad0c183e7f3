/*
 * Checks the three ways SavedPostNotice.bind ends a notice: a tap, a downward swipe, and a timeout
 * measured on the main looper's virtual clock. It also checks the logged refusal when the object
 * passed in has no dismiss method. Each X.Snackbar keeps the codes it receives in its dismissals
 * list, and the assertions read that list.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The host's "post saved" snackbar, dismissed by time, tap or swipe. */
@RunWith(RobolectricTestRunner.class)
public class SavedPostNoticeTest {
    /**
     * The down time and the event time are both the current uptime, and the meta state is 0. The
     * event goes straight to the view's dispatchTouchEvent, so no window input path is involved.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void snackbarIsDismissedAfterFiveSecondsOnTapOrOnSwipe() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        View timed = new View(activity);
        View tapped = new View(activity);
        View swiped = new View(activity);
        for (View view : new View[] {timed, tapped, swiped}) screen.addView(view, new FrameLayout.LayoutParams(300, 100));
        activity.setContentView(screen);
        // Idling runs the pending layout, so each view has its 300 by 100 size before any touch
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        X.Snackbar byTime = new X.Snackbar();
        X.Snackbar byTap = new X.Snackbar();
        X.Snackbar bySwipe = new X.Snackbar();
        SavedPostNotice.bind(byTime, timed);
        SavedPostNotice.bind(byTap, tapped);
        SavedPostNotice.bind(bySwipe, swiped);

        // A down and an up only 2 and 1 pixels apart count as a tap, which records code 3.
        touch(tapped, MotionEvent.ACTION_DOWN, 10, 10);
        touch(tapped, MotionEvent.ACTION_UP, 12, 11);
        assertEquals(List.of(3), byTap.dismissals);
        // A move 50 pixels straight down from the down point counts as a swipe, which records code
        // 0.
        touch(swiped, MotionEvent.ACTION_DOWN, 10, 10);
        touch(swiped, MotionEvent.ACTION_MOVE, 10, 60);
        assertEquals(List.of(0), bySwipe.dismissals);

        // At 4900 ms the timeout has not fired yet; 200 ms more passes the 5000 ms mark, and code
        // 2 arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(byTime.dismissals.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(2), byTime.dismissals);

        // A snackbar without the dismiss method is left as it is.
        SavedPostNotice.bind(new Object(), timed);
        assertTrue(ShadowLog.getLogsForTag("FacebookMax").stream()
                .anyMatch(log -> log.msg.equals("saved-post notice binding unavailable")));
    }
}
