// Stand-in for the host app's class app.binding.DelayedStartFlag.
package app.binding;

public final class DelayedStartFlag {
    public static boolean enabled;
}
