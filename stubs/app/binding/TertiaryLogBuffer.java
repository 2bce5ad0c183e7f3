// Stand-in for the host app's class app.binding.TertiaryLogBuffer: an in-memory log buffer made on first use.
package app.binding;

public class TertiaryLogBuffer {
    public static TertiaryLogBuffer instance;

    public final LogQueue queue = new LogQueue();
}
