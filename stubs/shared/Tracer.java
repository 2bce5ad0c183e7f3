// Stand-in for the host app's class shared.Tracer: trace sections.
package shared;

public final class Tracer {
    private Tracer() {
    }

    public static int beginTrace(int id) {
        return id;
    }

    public static void endTrace(int id, int token) {
    }
}
