/*
 * Parses /proc/self/status into an eight-slot array according to ProcStatusKeys.FIELDS and writes
 * each slot under its own key, slot i to PROC_STATUS_FIELD_i.
 */
package app.binding;

/**
 * Reports eight values parsed from /proc/self/status.
 */
public final class ProcStatusProbe implements ReportSource {

    public ProcStatusProbe() {}

    public ProcStatusProbe(int i) {}

    @Override
    public Integer getType() {
        return MetricIds.PROC_STATUS;
    }

    @Override
    public boolean isSupported(Integer id) {
        return false;
    }

    @Override
    public void collect(ReportSink sink, ReportContext context) {
        // The eight slots pair with the eight keys written below, and any slot the parser leaves
        // unwritten is reported as 0, the default value of a new long array.
        long[] values = new long[8];
        ProcStatusParser.parse("/proc/self/status", values, ProcStatusKeys.FIELDS);
        ReportSink.putLong(ReportKeys.PROC_STATUS_FIELD_0, sink, values[0]);
        ReportSink.putLong(ReportKeys.PROC_STATUS_FIELD_1, sink, values[1]);
        ReportSink.putLong(ReportKeys.PROC_STATUS_FIELD_2, sink, values[2]);
        ReportSink.putLong(ReportKeys.PROC_STATUS_FIELD_3, sink, values[3]);
        ReportSink.putLong(ReportKeys.PROC_STATUS_FIELD_4, sink, values[4]);
        ReportSink.putLong(ReportKeys.PROC_STATUS_FIELD_5, sink, values[5]);
        ReportSink.putLong(ReportKeys.PROC_STATUS_FIELD_6, sink, values[6]);
        ReportSink.putLong(ReportKeys.PROC_STATUS_FIELD_7, sink, values[7]);
    }

}
