// Stand-in for the host app's class app.binding.NullChecks: parameter null checks.
package app.binding;

public final class NullChecks {
    public static void checkNotNull(Object value, int index) {
        if (value == null) {
            throw new NullPointerException("Parameter " + index + " must not be null");
        }
    }
}
