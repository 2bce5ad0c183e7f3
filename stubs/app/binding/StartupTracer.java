// Stand-in for the host app's class app.binding.StartupTracer.
package app.binding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StartupTracer {
    /** Names of the sections opened so far. */
    public final List<String> sections = Collections.synchronizedList(new ArrayList<>());

    public AutoCloseable trace(String name) {
        sections.add(name);
        return () -> { };
    }
}
