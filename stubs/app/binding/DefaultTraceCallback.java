// Stand-in for the host app's class app.binding.DefaultTraceCallback.
package app.binding;

public final class DefaultTraceCallback implements TraceCallback {
}
