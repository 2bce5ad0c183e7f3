// Stand-in for the host app's class app.binding.BackgroundConfig.
package app.binding;

public final class BackgroundConfig {
    public static boolean enabled;
}
