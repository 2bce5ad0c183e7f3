// Stand-in for the host app's class app.binding.ReportKeys: names of crash-report fields.
package app.binding;

public final class ReportKeys {
    public static final String ELAPSED_WALL_A = "ELAPSED_WALL_A";
    public static final String ELAPSED_ELAPSED_A = "ELAPSED_ELAPSED_A";
    public static final String ELAPSED_WALL_B = "ELAPSED_WALL_B";
    public static final String ELAPSED_ELAPSED_B = "ELAPSED_ELAPSED_B";
    public static final String POWER_SAVING_LEVEL = "POWER_SAVING_LEVEL";
    public static final String POWER_SAVING_MODE = "POWER_SAVING_MODE";
    public static final String THREAD_PRIORITY = "THREAD_PRIORITY";
    public static final String PROC_STATUS_FIELD_0 = "PROC_STATUS_FIELD_0";
    public static final String PROC_STATUS_FIELD_1 = "PROC_STATUS_FIELD_1";
    public static final String PROC_STATUS_FIELD_2 = "PROC_STATUS_FIELD_2";
    public static final String PROC_STATUS_FIELD_3 = "PROC_STATUS_FIELD_3";
    public static final String PROC_STATUS_FIELD_4 = "PROC_STATUS_FIELD_4";
    public static final String PROC_STATUS_FIELD_5 = "PROC_STATUS_FIELD_5";
    public static final String PROC_STATUS_FIELD_6 = "PROC_STATUS_FIELD_6";
    public static final String PROC_STATUS_FIELD_7 = "PROC_STATUS_FIELD_7";
    public static final String LOG_PRIMARY = "LOG_PRIMARY";
    public static final String LOG_SECONDARY = "LOG_SECONDARY";
    public static final String LOG_TERTIARY = "LOG_TERTIARY";
    public static final String FIRST_VALUE = "FIRST_VALUE";
    public static final String SECOND_VALUE = "SECOND_VALUE";

    private ReportKeys() {
    }

    public static final String NATIVE_LIBRARIES_CHANGED = "NATIVE_LIBRARIES_CHANGED";
}
