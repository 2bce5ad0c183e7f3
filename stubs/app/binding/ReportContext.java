// Stand-in for the host app's class app.binding.ReportContext: the kind of report being built.
package app.binding;

public enum ReportContext {
    LARGE_REPORT,
    CRITICAL_REPORT
}
