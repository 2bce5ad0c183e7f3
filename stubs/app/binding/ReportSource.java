// Stand-in for the host app's interface app.binding.ReportSource: a source of crash-report fields.
package app.binding;

public interface ReportSource {
    Integer getType();

    boolean isSupported(Integer id);

    void collect(ReportSink sink, ReportContext context);
}
