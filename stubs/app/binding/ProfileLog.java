// Stand-in for the host app's class app.binding.ProfileLog: formatted logging to android.util.Log.
package app.binding;

import android.util.Log;

import java.util.Locale;

public final class ProfileLog {
    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, String.format(Locale.US, format, args));
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, String.format(Locale.US, format, args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, String.format(Locale.US, format, args));
    }
}
