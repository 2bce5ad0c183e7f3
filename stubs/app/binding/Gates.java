// Stand-in for the host app's class Gates: gate names.
package app.binding;

public final class Gates {
    public static final Object CAPPING = "capping";

    private Gates() {
    }
}
