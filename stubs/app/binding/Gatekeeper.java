// Stand-in for the host app's class Gatekeeper: gate checks.
package app.binding;

import java.util.HashSet;
import java.util.Set;

public final class Gatekeeper {
    /** The gates that are on. */
    public static final Set<Object> enabled = new HashSet<>();

    private Gatekeeper() {
    }

    public static boolean isEnabled(Object gate, Object source, long key) {
        return enabled.contains(gate);
    }
}
