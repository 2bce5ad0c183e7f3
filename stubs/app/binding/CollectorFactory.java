// Stand-in for the host app's class app.binding.CollectorFactory.
package app.binding;

public class CollectorFactory {
    public final int id;

    public CollectorFactory(int id) {
        this.id = id;
    }
}
