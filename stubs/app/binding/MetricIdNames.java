// Stand-in for the host app's class app.binding.MetricIdNames: the printable name of a metric id.
package app.binding;

public final class MetricIdNames {
    public static String getName(Integer id) {
        return String.valueOf(id);
    }
}
