// Stand-in for the host app's class app.binding.InitFlags.
package app.binding;

public final class InitFlags {
    public static int mask;

    public static int mask() {
        return mask;
    }
}
