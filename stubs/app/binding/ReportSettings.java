// Stand-in for the host app's class app.binding.ReportSettings: error-report settings.
package app.binding;

public class ReportSettings {
    public boolean javaDisabled;
    public int javaStackLimit;
    public boolean nativeDisabled;
    public int nativeStackLimit;
    public boolean threadsDisabled;
    public int threadLimit;
    public boolean earlyNative;

    public boolean isJavaDisabled() {
        return javaDisabled;
    }

    public int getJavaStackLimit() {
        return javaStackLimit;
    }

    public boolean isNativeDisabled() {
        return nativeDisabled;
    }

    public int getNativeStackLimit() {
        return nativeStackLimit;
    }

    public boolean isThreadsDisabled() {
        return threadsDisabled;
    }

    public int getThreadLimit() {
        return threadLimit;
    }

    public boolean isEarlyNative() {
        return earlyNative;
    }
}
