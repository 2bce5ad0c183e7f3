// Stand-in for the host app's class app.binding.Preconditions: null checks.
package app.binding;

public final class Preconditions {
    public static void checkNotNullParameter(Object value, int index) {
        if (value == null) {
            throw new NullPointerException("Parameter " + index + " must not be null");
        }
    }

    public static void requireValid(Object value, int index) {
        checkNotNullParameter(value, index);
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNullAt(Object value, int index) {
        checkNotNullParameter(value, index);
    }

    public static void checkNotNullParameter(Object value, Object name) {
        if (value == null) {
            throw new NullPointerException("Parameter " + name + " must not be null");
        }
    }

    public static void checkValueNotNull(Object value) {
        checkNotNull(value);
    }

    public static void checkNotNull(Object value, int index) {
        checkNotNullParameter(value, index);
    }

    public static boolean isOverlapping(Object a, Object b) {
        return a == b;
    }
}
