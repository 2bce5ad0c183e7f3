// Stand-in for the host app's class ContextUtils: tells whether a context's activity is destroyed.
package app.binding;

import android.app.Activity;
import android.content.Context;

public final class ContextUtils {
    private ContextUtils() {
    }

    public static boolean isDestroyed(Context context) {
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }
}
