// Stand-in for the host app's class app.binding.TracingConfig.
package app.binding;

public final class TracingConfig {
    public static int rotationConfig;
}
