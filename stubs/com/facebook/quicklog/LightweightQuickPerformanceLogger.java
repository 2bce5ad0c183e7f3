// Stand-in for the host app's class com.facebook.quicklog.LightweightQuickPerformanceLogger: keeps the marker calls in order.
package com.facebook.quicklog;

import java.util.ArrayList;
import java.util.List;

public class LightweightQuickPerformanceLogger {
    public final List<String> events = new ArrayList<>();

    public void markerStart(int markerId) {
        events.add("start " + markerId);
    }

    public void markerEnd(int markerId, short actionId) {
        events.add("end " + markerId + " " + actionId);
    }
}
