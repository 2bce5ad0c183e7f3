// Stand-in for the host app's interface app.binding.ReportAddOn: an error-reporting add-on.
package app.binding;

public interface ReportAddOn {
    void collectOnTrigger(ReportBuilder builder, Integer trigger);

    void configure(ReportListener listener, ReportContext2 context);
}
