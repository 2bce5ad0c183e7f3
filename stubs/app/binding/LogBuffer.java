// Stand-in for the host app's class app.binding.LogBuffer: an in-memory log buffer.
package app.binding;

public class LogBuffer {
    private static final LogBuffer INSTANCE = new LogBuffer();

    public final LogQueue queue = new LogQueue();

    public static LogBuffer getInstance() {
        return INSTANCE;
    }
}
