// Stand-in for the host app's class app.binding.SplashConfig.
package app.binding;

public final class SplashConfig {
    public static final Object lock = new Object();
    public static boolean avoidBundleUnpackDuringSplash;
    public static SplashConfig instance;
}
