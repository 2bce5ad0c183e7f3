// Stand-in for the host app's interface app.binding.LifecycleListener: start, stop and idle callbacks.
package app.binding;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onIdle();
}
