/*
 * Holds the marker sink and a reference count that tracers use to start the marker only for the
 * first caller.
 */
package app.binding;

import java.util.Random;

public final class TraceState {
    public int refCount;
    public final PerfMarkerSink markerSink;

    public TraceState(final PerfMarkerSink markerSink) {
        this.markerSink = markerSink;
        new Random().nextInt();
    }
}
