package app.binding;

/**
 * Reports the scheduling priority of the process's main thread.
 */
public final class ThreadPriorityProbe implements ReportSource {

    public ThreadPriorityProbe() {}

    /**
     * The int argument is ignored.
     */
    public ThreadPriorityProbe(int i) {}

    @Override
    public Integer getType() {
        return MetricIds.THREAD_PRIORITY;
    }

    @Override
    public boolean isSupported(Integer id) {
        return false;
    }

    @Override
    public void collect(ReportSink sink, ReportContext context) {
        // The main thread's id equals the process id
        int priority = android.os.Process.getThreadPriority(android.os.Process.myPid());
        // The value is the Linux nice value, from -20 (highest priority) to 19 (lowest).
        sink.putValue(ReportKeys.THREAD_PRIORITY, priority);
    }

}
