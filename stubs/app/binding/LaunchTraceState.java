// Stand-in for the host app's class app.binding.LaunchTraceState: ref count and performance logger of ComponentLaunchTracer.
package app.binding;

public final class LaunchTraceState {
    public int refCount;
    public final PerfMarkerSink markerSink;

    public LaunchTraceState(PerfMarkerSink markerSink) {
        this.markerSink = markerSink;
    }
}
