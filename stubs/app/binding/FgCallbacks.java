// Stand-in for the host app's class app.binding.FgCallbacks.
package app.binding;

public final class FgCallbacks {
    public static final FgCallbacks instance = new FgCallbacks();
}
