// Stand-in for the host app's class app.binding.DefaultReportFilter.
package app.binding;

public final class DefaultReportFilter {
    public static final DefaultReportFilter instance = new DefaultReportFilter();
}
