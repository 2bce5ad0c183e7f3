// Stand-in for the host app's class app.binding.AppInitializer.
package app.binding;

import com.facebook.katana.app.FacebookApplication;

public class AppInitializer {
    public final FacebookApplication app;

    public AppInitializer(FacebookApplication app) {
        this.app = app;
    }

    /** The task that creates the application implementation hands the delegate to the app. */
    public void run(String task) {
        if (task.startsWith("CreateApplicationImpl")) {
            app.delegate = new AppDelegate();
            app.delegateReady.open();
        }
    }

    public static void runAppInitTasksC(InitScheduler scheduler, AppInitializer init, int flags) {
        scheduler.scheduleTask(init, "CreateApplicationImpl", "CRITICAL_PATH", null, null, 124, 0, true);
    }

    public static void runAppInitTasksB(InitScheduler scheduler, AppInitializer init, int flags) {
        scheduler.scheduleTask(init, "CreateApplicationImpl", "CRITICAL_PATH", null, null, 124, 0, true);
    }

    public static void runAppInitTasksForType4(InitScheduler scheduler, AppInitializer init, int flags) {
        scheduler.scheduleTask(init, "CreateApplicationImpl", "CRITICAL_PATH", null, null, 124, 0, true);
    }

    public static void runAppInitTasksForType5(InitScheduler scheduler, AppInitializer init, int flags) {
        scheduler.scheduleTask(init, "CreateApplicationImpl", "CRITICAL_PATH", null, null, 124, 0, true);
    }

    public static void runAppInitTasksForType6(InitScheduler scheduler, AppInitializer init, int flags) {
        scheduler.scheduleTask(init, "CreateApplicationImpl", "CRITICAL_PATH", null, null, 124, 0, true);
    }

    public static void runAppInitTasksDefault(InitScheduler scheduler, AppInitializer init, int flags) {
        scheduler.scheduleTask(init, "CreateApplicationImpl", "CRITICAL_PATH", null, null, 124, 0, true);
    }
}
