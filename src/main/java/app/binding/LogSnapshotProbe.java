/*
 * Snapshots three log buffers and writes each non-empty one to the sink as newline-joined lines
 * under its own key. Each queue is copied to a list while holding the buffer's lock and then the
 * queue's lock. Formatting happens after those locks are released, so writers are blocked only for
 * the copy. The third buffer is created here on first use if no instance exists yet.
 */
package app.binding;

import java.util.List;

/**
 * Reports the entries of the three log buffers, one line per entry.
 */
public final class LogSnapshotProbe implements ReportSource {

    public LogSnapshotProbe() {}

    public LogSnapshotProbe(int i) {}

    @Override
    public Integer getType() {
        return MetricIds.LOG_SNAPSHOT;
    }

    @Override
    public boolean isSupported(Integer id) {
        return false;
    }

    @Override
    public void collect(ReportSink sink, ReportContext context) {
        List primary;
        LogBuffer primaryBuffer = LogBuffer.getInstance();
        synchronized (primaryBuffer) {
            primary = copyFromQueue(primaryBuffer.queue);
        }
        if (!primary.isEmpty()) {
            sink.putString(ReportKeys.LOG_PRIMARY,
                    ListUtils.join("\n", primary, new LogLineFormatter(1)));
        }
        List secondary;
        SecondaryLogBuffer secondaryBuffer = SecondaryLogBuffer.getInstance();
        synchronized (secondaryBuffer) {
            secondary = copyFromQueue(secondaryBuffer.queue);
        }
        if (!secondary.isEmpty()) {
            sink.putString(ReportKeys.LOG_SECONDARY,
                    ListUtils.join("\n", secondary, new LogLineFormatter(2)));
        }
        // This is double-checked creation: the second read under the class lock stops two threads
        // from each creating and publishing their own buffer.
        TertiaryLogBuffer tertiaryInstance = TertiaryLogBuffer.instance;
        if (tertiaryInstance == null) {
            synchronized (TertiaryLogBuffer.class) {
                tertiaryInstance = TertiaryLogBuffer.instance;
                if (tertiaryInstance == null) {
                    TertiaryLogBuffer buffer = new TertiaryLogBuffer();
                    TertiaryLogBuffer.instance = buffer;
                    tertiaryInstance = buffer;
                }
            }
        }
        List tertiary;
        synchronized (tertiaryInstance) {
            tertiary = copyFromQueue(tertiaryInstance.queue);
        }
        if (!tertiary.isEmpty()) {
            sink.putString(ReportKeys.LOG_TERTIARY,
                    ListUtils.join("\n", tertiary, new LogLineFormatter(0)));
        }
    }

    /**
     * Copying under the queue's own lock gives a consistent list, and the caller then formats it
     * without holding any lock.
     */
    private static List copyFromQueue(LogQueue queue) {
        synchronized (queue) {
            return ListUtils.toList(queue.items);
        }
    }
}
