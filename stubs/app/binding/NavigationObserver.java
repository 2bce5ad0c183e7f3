// Stand-in for the host app's class NavigationObserver: holds the registered navigation entries.
package app.binding;

import java.util.LinkedHashSet;
import java.util.Set;

public class NavigationObserver {
    public final Set<Object> entries = new LinkedHashSet<>();
}
