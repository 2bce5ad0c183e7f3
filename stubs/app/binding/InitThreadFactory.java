// Stand-in for the host app's class app.binding.InitThreadFactory.
package app.binding;

import java.util.concurrent.ThreadFactory;

public class InitThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable task) {
        Thread thread = new Thread(task, "InitScheduler");
        thread.setDaemon(true);
        return thread;
    }
}
