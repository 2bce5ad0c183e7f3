// Stand-in for the host app's interface Logger: analytics events.
package app.binding;

public interface Logger {
    LogEvent createEvent(String name, int id);

    void report(String category, String message, Throwable error);
}
