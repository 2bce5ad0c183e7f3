/*
 * Checks, under Robolectric, that DialogFragmentDialog forwards its lifecycle and touch events.
 * The dialog is built on a real activity through a context that records lifecycle callbacks. Its
 * DialogHost is given suppliers of a NavigationObserver and a TouchListeners, whose listeners
 * append to one shared list, so a single assertion fixes the order of touch and dismiss
 * notifications. The activity is then destroyed to show that a later show is ignored.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The host dialog passing show, dismiss and touches on to its fragment's listeners. */
@RunWith(RobolectricTestRunner.class)
public class DialogFragmentDialogTest {
    /**
     * Wraps the activity and also implements DialogLifecycleListener. The recorded events show
     * that the dialog reports shown and dismissed to the context it was constructed with.
     */
    private static final class ListeningContext extends ContextWrapper implements DialogLifecycleListener {
        final List<String> events = new ArrayList<>();

        ListeningContext(Context base) {
            super(base);
        }

        @Override public void onDialogDidDismiss(DialogFragmentDialog dialog, DialogHost host) {
            events.add("dismissed");
        }

        @Override public void onDialogShown(DialogFragmentDialog dialog, DialogHost host) {
            events.add("shown");
        }
    }

    @Test
    public void showTouchAndDismissReachTheFragmentsListeners() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        ListeningContext context = new ListeningContext(screen.get());
        NavigationObserver navigation = new NavigationObserver();
        List<Object> told = new ArrayList<>();
        // Only the DIALOG-kind entry is expected to hear the dismiss, and it receives the host
        // itself. The string-keyed "page" entry never adds "page" to the list.
        navigation.entries.add(new NavigationEntry(EntryKind.DIALOG, (DialogObserver) told::add));
        navigation.entries.add(new NavigationEntry("page", (DialogObserver) host -> told.add("page")));
        TouchListeners touch = new TouchListeners();
        // The expected order shows plain listeners are called before sync listeners for the same
        // event.
        touch.listeners.add((TouchListener) event -> told.add("touch"));
        touch.syncListeners.add((TouchListener) event -> told.add("sync touch"));
        DialogHost host = new DialogHost(() -> navigation, () -> touch);
        DialogFragmentDialog dialog = new DialogFragmentDialog(context, host, 0);

        dialog.show();
        assertTrue(dialog.isShowing());
        long now = SystemClock.uptimeMillis();
        // The arguments are down time, event time, action, x = 1, y = 1 and meta state 0. A single
        // ACTION_DOWN is enough to reach both listener lists.
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        dialog.dismiss();
        // The touch entries precede the host because the dialog observer is told only on dismiss,
        // which happens after the touch.
        assertEquals(List.of("touch", "sync touch", host), told);
        assertEquals(List.of("shown", "dismissed"), context.events);

        // On a destroyed screen show does nothing, not even the listener callback.
        screen.destroy();
        dialog.show();
        assertFalse(dialog.isShowing());
        assertEquals(2, context.events.size());
    }
}
