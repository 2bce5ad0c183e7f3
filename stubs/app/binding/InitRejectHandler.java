// Stand-in for the host app's class app.binding.InitRejectHandler.
package app.binding;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Drops rejected tasks silently; the default AbortPolicy throws.
 */
public class InitRejectHandler implements RejectedExecutionHandler {
    public final int mode;

    public InitRejectHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
    }
}
