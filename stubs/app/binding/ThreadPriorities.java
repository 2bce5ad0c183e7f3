// Stand-in for the host app's class app.binding.ThreadPriorities.
package app.binding;

import android.os.Process;

public final class ThreadPriorities {
    public static void setThreadPriority(int tid, int priority, int callSite) {
        Process.setThreadPriority(tid, priority);
    }

    public static void setCurrentThreadPriority(int priority, int callSite) {
        Process.setThreadPriority(priority);
    }
}
