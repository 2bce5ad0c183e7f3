// Stand-in for the host app's class IterableUtils: iteration helpers.
package app.binding;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.List;

public final class IterableUtils {
    private IterableUtils() {
    }

    public static Iterator iterator(ImmutableList list) {
        return list.iterator();
    }

    public static Object first(List list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
