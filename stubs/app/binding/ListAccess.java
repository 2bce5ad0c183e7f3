// Stand-in for the host app's class ListAccess: list positions.
package app.binding;

import java.util.List;

public final class ListAccess {
    private ListAccess() {
    }

    public static int toPosition(int index) {
        return index;
    }

    public static Object getAt(List list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
