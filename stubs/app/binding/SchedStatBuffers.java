// Stand-in for the host app's class app.binding.SchedStatBuffers: scratch arrays for the /proc reads.
package app.binding;

public final class SchedStatBuffers {
    public final long[] stat = new long[2];
    public final long[] counters = new long[3];
}
