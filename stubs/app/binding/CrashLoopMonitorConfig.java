// Stand-in for the host app's class app.binding.CrashLoopMonitorConfig.
package app.binding;

public final class CrashLoopMonitorConfig {
    public static int threshold;
    public static long windowMs;
    public static boolean loggingEnabled;
    public static boolean configured;
}
