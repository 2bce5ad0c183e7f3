// Stand-in for the host app's interface LogEvent: an analytics event being filled.
package app.binding;

public interface LogEvent {
    void put(String key, String value);

    void report();
}
