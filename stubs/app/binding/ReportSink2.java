// Stand-in for the host app's class app.binding.ReportSink2: holds the report fields put into it.
package app.binding;

import com.facebook.errorreporting.field.ReportFieldString;

import java.util.HashMap;
import java.util.Map;

public class ReportSink2 {
    public final Map<ReportFieldString, String> fields = new HashMap<>();

    public void putField(ReportFieldString field, String value) {
        fields.put(field, value);
    }
}
