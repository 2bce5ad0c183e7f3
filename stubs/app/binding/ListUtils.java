// Stand-in for the host app's class ListUtils: list helpers.
package app.binding;

import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public static Object last(List list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static Object getOrNull(List list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public static List toList(java.util.Collection items) {
        return new java.util.ArrayList(items);
    }

    /**
     * Throws ClassCastException if the formatter returns a non-CharSequence; an empty list gives
     * an empty string.
     */
    public static String join(String separator, List list, kotlin.jvm.functions.Function1 formatter) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append((CharSequence) formatter.invoke(list.get(i)));
        }
        return builder.toString();
    }

    public static boolean containsName(Iterable names, String name) {
        for (Object each : names) {
            if (each == null ? name == null : each.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
