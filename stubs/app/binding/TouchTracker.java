// Stand-in for the host app's class TouchTracker: trace sections around dialog touch dispatch.
package app.binding;

public final class TouchTracker {
    public static final State state = new State();
    public static int lastEnded = -1;

    private TouchTracker() {
    }

    public static int begin(int marker) {
        return marker;
    }

    public static void end(int section) {
        lastEnded = section;
    }

    public static final class State {
        public boolean mEnabled;
    }
}
