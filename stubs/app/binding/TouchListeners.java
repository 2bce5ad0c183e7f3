// Stand-in for the host app's class TouchListeners: the dialog fragment's registered touch listeners.
package app.binding;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class TouchListeners {
    public final Set<Object> listeners = new LinkedHashSet<>();
    public final Set<Object> syncListeners = Collections.synchronizedSet(new LinkedHashSet<>());
}
