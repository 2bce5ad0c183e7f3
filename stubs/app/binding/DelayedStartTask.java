// Stand-in for the host app's class app.binding.DelayedStartTask.
package app.binding;

public class DelayedStartTask {
    public final NonBlockingApp app;
    public boolean started;

    public DelayedStartTask(NonBlockingApp app) {
        this.app = app;
    }

    public void start() {
        started = true;
    }
}
