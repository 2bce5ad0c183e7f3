// Stand-in for the host app's class app.binding.DefaultInitCallback.
package app.binding;

public class DefaultInitCallback {
    public static final DefaultInitCallback instance = new DefaultInitCallback();

    public Object pending;

    public void onReady(Object pending) {
        this.pending = pending;
    }
}
