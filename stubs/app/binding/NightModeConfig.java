// Stand-in for the host app's class app.binding.NightModeConfig.
package app.binding;

public final class NightModeConfig {
    public static boolean enabled;
}
