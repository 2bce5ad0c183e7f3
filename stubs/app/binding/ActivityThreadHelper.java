// Stand-in for the host app's class app.binding.ActivityThreadHelper.
package app.binding;

import android.app.ActivityThread;

public final class ActivityThreadHelper {
    public static ActivityThread activityThread;

    public static void init(ActivityThread thread) {
        activityThread = thread;
    }
}
