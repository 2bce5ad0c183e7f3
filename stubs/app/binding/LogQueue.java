// Stand-in for the host app's class app.binding.LogQueue: the entries of an in-memory log buffer.
package app.binding;

import java.util.ArrayDeque;

public class LogQueue {
    public final ArrayDeque<Object> items = new ArrayDeque<>();
}
