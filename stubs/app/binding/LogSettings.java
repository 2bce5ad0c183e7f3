// Stand-in for the host app's class app.binding.LogSettings.
package app.binding;

public final class LogSettings {
    public static int level;
}
