// Stand-in for the host app's class app.binding.ReportLogger: logs report events and errors.
package app.binding;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportLogger {
    private static final ReportLogger INSTANCE = new ReportLogger();

    public final List<Map.Entry<String, Map>> events = new ArrayList<>();
    public final List<Map.Entry<String, Throwable>> errors = new ArrayList<>();

    public static ReportLogger get() {
        return INSTANCE;
    }

    public void logEvent(String name, Map data) {
        events.add(new AbstractMap.SimpleEntry<>(name, data));
    }

    public void logError(String name, Throwable error, Object extra) {
        errors.add(new AbstractMap.SimpleEntry<>(name, error));
    }
}
