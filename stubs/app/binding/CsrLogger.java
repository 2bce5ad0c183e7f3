// Stand-in for the host app's class app.binding.CsrLogger.
package app.binding;

import android.util.Log;

public final class CsrLogger {
    public static int logLevel;

    public static void logException(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logFormatted(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void warnFormat(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logErrorFormat(String tag, Throwable error, String format, Object... args) {
        Log.e(tag, String.format(format, args), error);
    }
}
