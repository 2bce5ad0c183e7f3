// Stand-in for the host app's class TraceSection: systrace sections.
package app.binding;

public final class TraceSection {
    private TraceSection() {
    }

    public static void begin(String name, int id) {
    }

    public static void end(int id) {
    }
}
