// Stand-in for the host app's interface LoaderEventLogger: feed data loader events.
package app.binding;

public interface LoaderEventLogger {
    void logEvent(String event);
}
