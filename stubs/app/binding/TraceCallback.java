// Stand-in for the host app's interface app.binding.TraceCallback.
package app.binding;

public interface TraceCallback {
}
