// Stand-in for the host app's class app.binding.PluginLock.
package app.binding;

public final class PluginLock {
    public static boolean ready;
    public static DefaultInitCallback instance;
}
