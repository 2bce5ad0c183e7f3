// Stand-in for the host app's class ThrowHelper: builds the error for a missing value.
package app.binding;

public final class ThrowHelper {
    private ThrowHelper() {
    }

    public static RuntimeException createAndThrow() {
        return new NullPointerException();
    }
}
