// Stand-in for the host app's class app.binding.InitScheduler.
package app.binding;

import com.facebook.katana.app.FacebookApplication;

import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public class InitScheduler {
    public static final Object lock = new Object();
    public static boolean started;
    public static InitScheduler instance;
    public static int initMode;
    public static int priority;
    public static Set<String> initSet;
    public static boolean parallelInit;
    public static boolean fastInit;
    public static boolean lazyInit;
    public static boolean traceColdStart;
    public static boolean suppressWarnings;
    public static boolean strictColdStart;

    public final ThreadPoolExecutor executor;
    public final int timeoutMs;
    public final StartupTracer tracer;
    public final FacebookApplication app;

    public InitScheduler(ThreadPoolExecutor executor, int timeoutMs, StartupTracer tracer,
            FacebookApplication app) {
        this.executor = executor;
        this.timeoutMs = timeoutMs;
        this.tracer = tracer;
        this.app = app;
    }

    /** Runs the named task of the initializer on the pool; dependencies are not tracked here. */
    public void scheduleTask(AppInitializer init, String name, String priority, int[] dependencies,
            Object extra, int id, int flags, boolean critical) {
        // In this stub priority, id, flags and critical are ignored; the task runs whenever a pool
        // thread is free.
        executor.execute(() -> init.run(name));
    }
}
