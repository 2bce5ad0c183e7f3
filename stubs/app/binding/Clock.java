// Stand-in for the host app's class app.binding.Clock.
package app.binding;

public final class Clock {
    public static long startUptime;

    public static long startTimestamp() {
        return startUptime;
    }
}
