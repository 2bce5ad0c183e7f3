// Stand-in for the host app's class app.binding.CrashLoopMonitorThread.
package app.binding;

public class CrashLoopMonitorThread extends Thread {
    public final String processName;

    public CrashLoopMonitorThread(String processName) {
        this.processName = processName;
    }
}
