// Stand-in for the host app's class app.binding.NightModeDelegate.
package app.binding;

public interface NightModeDelegate {
    void setNightModeFlag(boolean enabled);
}
