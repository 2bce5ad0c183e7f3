// Stand-in for the host app's class app.binding.PLogHoldout.
package app.binding;

public final class PLogHoldout {
    public static boolean enabled;
}
