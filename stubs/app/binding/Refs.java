// Stand-in for the host app's class Refs: unwraps a stored reference value.
package app.binding;

public final class Refs {
    private Refs() {
    }

    public static Object unwrap(Object value) {
        return value;
    }
}
