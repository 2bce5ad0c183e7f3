// Stand-in for the host app's interface of report sources keyed by event id (the second shape of ReportSource).
package app.binding;

public interface EventReportSource {
    Integer getEventId();

    boolean isEnabledFor(Integer eventId);

    void collect(ReportSink sink, ReportContext context);
}
