// Stand-in for the host app's class app.binding.ReportSink: the fields written into a crash report.
package app.binding;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportSink {
    public final Map<String, Object> fields = new LinkedHashMap<>();

    public static void putLong(String key, ReportSink sink, long value) {
        sink.fields.put(key, value);
    }

    public void putString(String key, String value) {
        fields.put(key, value);
    }

    public void putValue(String key, Object value) {
        fields.put(key, value);
    }

    public void putInt(String key, int value) {
        fields.put(key, value);
    }

    public static void putBuilder(String key, ReportSink sink, StringBuilder builder) {
        sink.fields.put(key, builder.toString());
    }
}
