// Stand-in for the host app's class app.binding.TraceScope.
package app.binding;

import android.os.Trace;

public final class TraceScope {
    public static void begin(String name) {
        Trace.beginSection(name);
    }

    public static void end() {
        Trace.endSection();
    }
}
