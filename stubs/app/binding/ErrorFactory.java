// Stand-in for the host app's class app.binding.ErrorFactory.
package app.binding;

public final class ErrorFactory {
    public static RuntimeException createAndThrow() {
        return new NullPointerException();
    }
}
