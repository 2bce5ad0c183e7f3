// Stand-in for the host app's interface app.binding.PerfMarkerSink: the performance logger the tracers start, annotate and end markers on.
package app.binding;

import java.util.concurrent.TimeUnit;

public interface PerfMarkerSink {
    void markerStartWithCancelPolicy(int markerId, boolean cancelOnBackground, int instanceKey, long timestamp, TimeUnit unit);

    void markerAnnotate(int markerId, String key, String value);

    void markerEnd(int markerId, short actionId);
}
