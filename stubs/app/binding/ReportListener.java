// Stand-in for the host app's class app.binding.ReportListener: receives submitted report configs.
package app.binding;

import java.util.ArrayList;
import java.util.List;

public class ReportListener {
    public final List<ReportBuilder> submitted = new ArrayList<>();
}
