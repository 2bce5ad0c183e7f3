// Stand-in for the host app's class app.binding.TraceClock: in mode 1 the tracers use the recorded startUptime.
package app.binding;

public final class TraceClock {
    public static final TraceClock INSTANCE = new TraceClock();

    public int mode;
    public long startUptime;
}
