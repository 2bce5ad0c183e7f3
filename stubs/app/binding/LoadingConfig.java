// Stand-in for the host app's class app.binding.LoadingConfig.
package app.binding;

public final class LoadingConfig {
    public static ColdStartMode mode;
}
