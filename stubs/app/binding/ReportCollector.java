// Stand-in for the host app's class app.binding.ReportCollector: collects part of a report.
package app.binding;

public class ReportCollector {
}
