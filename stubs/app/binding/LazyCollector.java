// Stand-in for the host app's class app.binding.LazyCollector: the collector of an UnexplainedReportAddOn.
package app.binding;

public class LazyCollector extends ReportCollector {
    public final UnexplainedReportAddOn addOn;
    public final int id;

    public LazyCollector(UnexplainedReportAddOn addOn, int id) {
        this.addOn = addOn;
        this.id = id;
    }
}
