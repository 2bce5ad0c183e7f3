// Stand-in for the host app's class app.binding.EmptyArrays: shared empty arrays.
package app.binding;

public final class EmptyArrays {
    public static String[] emptyStringArray() {
        return new String[0];
    }
}
