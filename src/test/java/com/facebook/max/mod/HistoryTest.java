/*
 * Tests the saved-videos dialog of the settings activity. History records in a string set are
 * listed newest first, and a non-video entry is left out. A row's icon opens the media, its share
 * button sends the media through a chooser, and its title opens the original post only for the
 * app's own links. The neutral button clears the history, after which the dialog shows the empty
 * message.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The saved-videos dialog of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private static final String MEDIA = "content://media/external/video/media/";

    /**
     * Clicks the first view labelled "Saved videos", runs queued main-thread work, then returns
     * the newest alert dialog.
     */
    private static AlertDialog open(Activity menu) {
        ArrayList<View> found = new ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(found, "Saved videos", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Depth-first search that returns the first ListView in the view tree, or null.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void historyListsNewestFirstOpensSharesAndClears() {
        Context app = RuntimeEnvironment.getApplication();
        // A string set keeps no order, so the list must sort by the records' times: 3000, then
        // 2000, then 1000.
        app.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE).edit().putStringSet("download_history", Set.of(
                DownloadHistory.record("FacebookMax_1000.mp4", MEDIA + 1, 1000, "Oldest", "https://www.facebook.com/watch/?v=1"),
                DownloadHistory.record("FacebookMax_3000.mp4", MEDIA + 3, 3000, "", "fb://fb_shorts/viewer?video_id=3"),
                DownloadHistory.record("FacebookMax_2000.mp4", MEDIA + 2, 2000, "Middle", "https://video.example/2"),
                DownloadHistory.record("notes.txt", "file:///sdcard/notes.txt", 4000))).commit();
        Activity menu = Robolectric.buildActivity(ModMenuActivity.class).setup().get();
        AlertDialog dialog = open(menu);
        ListView list = list(dialog.getWindow().getDecorView());
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        LinearLayout newest = (LinearLayout) adapter.getView(0, null, list);
        // Row layout: child 0 opens the media, child 1 holds the title first, child 2 shares.
        TextView title = (TextView) ((ViewGroup) newest.getChildAt(1)).getChildAt(0);
        // With an empty caption the file name is shown; the 2000 record shows its caption instead.
        assertEquals("FacebookMax_3000.mp4", title.getText().toString());
        TextView middle = (TextView) ((ViewGroup) ((ViewGroup) adapter.getView(1, null, list)).getChildAt(1)).getChildAt(0);
        assertEquals("Middle", middle.getText().toString());

        newest.getChildAt(0).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(MEDIA + 3), open.getData());
        newest.getChildAt(2).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        // The share intent is wrapped in the chooser's extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(MEDIA + 3), share.getParcelableExtra(Intent.EXTRA_STREAM));
        title.performClick();
        Intent original = shadowOf(menu).getNextStartedActivity();
        // The app link gets a source parameter appended and is limited to the app's own package.
        assertEquals("fb://fb_shorts/viewer?video_id=3&source=vod_bookmark", original.getDataString());
        assertEquals(menu.getPackageName(), original.getPackage());
        // Only the app's own links open; another site's page does not.
        middle.performClick();
        assertEquals("Original post unavailable", ShadowToast.getTextOfLatestToast());

        // The neutral button removes the whole history key rather than storing an empty set.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE).contains("download_history"));
        // Reopening the dialog after the clear shows only the empty message.
        assertTrue(shadowOf(open(menu)).getMessage().toString().equals("No saved videos yet"));
    }
}
