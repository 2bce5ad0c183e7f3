// Stand-in for the host app's class app.binding.UnexplainedCrashConfig: settings of unexplained-crash reports.
package app.binding;

import javax.inject.Provider;

public class UnexplainedCrashConfig {
    public final ProcessInfoProvider processInfo;
    public final Provider anrDetector;
    public final int javaStackLimit;
    public final int nativeStackLimit;
    public final int threadLimit;
    public final boolean javaEnabled;
    public final boolean nativeEnabled;
    public final boolean threadsEnabled;
    public final boolean enabled;

    public UnexplainedCrashConfig(ProcessInfoProvider processInfo, Provider anrDetector, int javaStackLimit,
            int nativeStackLimit, int threadLimit, boolean javaEnabled, boolean nativeEnabled,
            boolean threadsEnabled, boolean enabled) {
        this.processInfo = processInfo;
        this.anrDetector = anrDetector;
        this.javaStackLimit = javaStackLimit;
        this.nativeStackLimit = nativeStackLimit;
        this.threadLimit = threadLimit;
        this.javaEnabled = javaEnabled;
        this.nativeEnabled = nativeEnabled;
        this.threadsEnabled = threadsEnabled;
        this.enabled = enabled;
    }
}
