// Stand-in for the host app's class app.binding.AnalyticsLogger: keeps the reported failures.
package app.binding;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsLogger {
    public static final AnalyticsLogger INSTANCE = new AnalyticsLogger();

    public final List<String> names = new ArrayList<>();
    public final List<Throwable> errors = new ArrayList<>();

    public static AnalyticsLogger get() {
        return INSTANCE;
    }

    public void report(String name, Throwable error, Object extra) {
        names.add(name);
        errors.add(error);
    }
}
