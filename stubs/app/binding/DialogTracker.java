// Stand-in for the host app's class DialogTracker: records the dialogs whose callback slots are reported.
package app.binding;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public final class DialogTracker {
    public static boolean enabled;
    public static final List<Dialog> cancels = new ArrayList<>();
    public static final List<Dialog> dismisses = new ArrayList<>();
    public static final List<Dialog> shows = new ArrayList<>();

    private DialogTracker() {
    }

    public static void trackCancel(Dialog dialog) {
        cancels.add(dialog);
    }

    public static void trackDismiss(Dialog dialog) {
        dismisses.add(dialog);
    }

    public static void trackShow(Dialog dialog) {
        shows.add(dialog);
    }
}
