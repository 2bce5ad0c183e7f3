// Stand-in for the host app's class MetricIds: metric and marker ids.
package app.binding;

public final class MetricIds {
    public static final Integer CAPPED = 1;
    public static final Integer REMOVED = 2;

    private MetricIds() {
    }

    public static final Integer ELAPSED_TIME = 3;
    public static final Integer PROC_STATUS = 4;
    public static final Integer STATE_B = 5;
    public static final Integer POWER_SAVING = 6;
    public static final Integer THREAD_PRIORITY = 7;
    public static final Integer LOG_SNAPSHOT = 8;
    public static final Integer TLS_REPORT = 9;
    public static final Integer THERMAL_TRIGGER = 10;
    public static final Integer LARGE_REPORT_TRIGGER = 11;
    public static final Integer UNEXPLAINED_TRIGGER = 12;

    public static final Integer NATIVE_LIBRARY_MAP = 21;
    public static final Integer NATIVE_LIBRARY_READ = 22;
}
