// Stand-in for the host app's class app.binding.EventNames: event names of metric ids.
package app.binding;

public final class EventNames {
    private EventNames() {
    }

    public static String of(Integer id) {
        return String.valueOf(id);
    }
}
