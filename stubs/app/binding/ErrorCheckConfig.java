// Stand-in for the host app's class app.binding.ErrorCheckConfig.
package app.binding;

import android.app.Application;

public final class ErrorCheckConfig {
    public static final Object lock = new Object();
    public static Application application;
    public static String appId;
    public static ErrorReportingProvider primaryProvider;
    public static ErrorReportingProvider secondaryProvider;
    public static DefaultReportFilter reportFilter;
    public static boolean strictMode;
}
