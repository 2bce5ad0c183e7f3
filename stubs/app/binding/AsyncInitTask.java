// Stand-in for the host app's class app.binding.AsyncInitTask.
package app.binding;

public class AsyncInitTask extends Thread {
    public final NonBlockingApp app;

    public AsyncInitTask(NonBlockingApp app) {
        super("AsyncInitTask");
        this.app = app;
    }

    /** The asynchronous part of startup: builds the delegate and reopens the gates. */
    @Override
    public void run() {
        app.unblockInit();
    }
}
