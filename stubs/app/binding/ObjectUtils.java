// Stand-in for the host app's class app.binding.ObjectUtils.
package app.binding;

import java.util.Iterator;
import java.util.Map;

public final class ObjectUtils {
    public static Object describe(Object value) {
        return String.valueOf(value);
    }

    // Whether a /proc thread state character is the runnable state 'R'.
    public static boolean isRunnableState(int stateChar) {
        return stateChar == 'R';
    }

    public static Iterator valueIterator(Map map) {
        return map.values().iterator();
    }
}
