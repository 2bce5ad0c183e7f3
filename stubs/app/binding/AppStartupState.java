// Stand-in for the host app's class app.binding.AppStartupState.
package app.binding;

public final class AppStartupState {
    public static int startupRate;
}
