// Stand-in for the host app's class ComparatorHolder: the default feed unit ordering.
package app.binding;

import java.util.Comparator;

public final class ComparatorHolder {
    public static final Comparator DEFAULT = (a, b) -> 0;

    private ComparatorHolder() {
    }
}
