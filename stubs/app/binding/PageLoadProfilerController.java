// Stand-in for the host app's class app.binding.PageLoadProfilerController: what is pending per state.
package app.binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PageLoadProfilerController {
    public static final Object ARMED = new Object();
    public static final Object LOCK = new Object();
    public static boolean abandoned;
    public static final Map<Object, List<Object>> pendingByState = new HashMap<>();

    public static List<Object> pending(Object state) {
        return pendingByState.computeIfAbsent(state, key -> new ArrayList<>());
    }
}
