// Stand-in for the host app's class app.binding.SecondaryLogBuffer: an in-memory log buffer.
package app.binding;

public class SecondaryLogBuffer {
    private static final SecondaryLogBuffer INSTANCE = new SecondaryLogBuffer();

    public final LogQueue queue = new LogQueue();

    public static SecondaryLogBuffer getInstance() {
        return INSTANCE;
    }
}
