// Stand-in for the host app's class Nulls: null test.
package app.binding;

public final class Nulls {
    private Nulls() {
    }

    public static boolean isNull(Object value) {
        return value == null;
    }
}
