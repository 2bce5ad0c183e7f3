// Stand-in for the host app's class app.binding.AppConfig.
package app.binding;

public class AppConfig {
    public static String missing;

    public boolean backgroundStartupCheckEnabled;
    public boolean backgroundStartupLogEnabled;
    public boolean backgroundStartupStrict;
    public boolean directReportsEnabled;
    public int logLevel;
    public boolean plogHoldoutEnabled;
    public boolean crashLoopMonitorEnabled;
    public int crashLoopThreshold;
    public long crashLoopWindowMs;
    public boolean crashLoopLoggingEnabled;
    public boolean priorityEnabled;
    public int threadPriorityValue;
    public boolean fastBoot;
    public int startupRate;
    public int tracingRotation;
    public String skipAppInits;
    public boolean parallelInit;
    public boolean fastInit;
    public boolean lazyInit;
    public boolean traceColdStart;
    public boolean suppressWarnings;
    public boolean strictColdStart;

    public static void reportMissing(String name) {
        missing = name;
    }
}
