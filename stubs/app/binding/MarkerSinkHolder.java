// Stand-in for the host app's class app.binding.MarkerSinkHolder: holds the process's performance logger.
package app.binding;

public final class MarkerSinkHolder {
    public static PerfMarkerSink sink;
}
