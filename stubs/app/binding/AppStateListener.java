// Stand-in for the host app's interface app.binding.AppStateListener: screen and pause callbacks.
package app.binding;

public interface AppStateListener {
    void onScreenOn();

    void onScreenOff();

    void onPaused();

    void onResumed();
}
