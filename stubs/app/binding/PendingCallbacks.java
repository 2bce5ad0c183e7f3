// Stand-in for the host app's class app.binding.PendingCallbacks.
package app.binding;

import java.util.ArrayList;
import java.util.List;

public final class PendingCallbacks {
    public static final List<Object> list = new ArrayList<>();
    public static Object pending;
}
