// Stand-in for the host app's class LogFields: typed event fields.
package app.binding;

public final class LogFields {
    private LogFields() {
    }

    public static void putInt(LogEvent event, String key, int value) {
        event.put(key, String.valueOf(value));
    }
}
