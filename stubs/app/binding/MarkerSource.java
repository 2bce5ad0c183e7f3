// Stand-in for the host app's interface app.binding.MarkerSource: a perf marker's id and instance key.
package app.binding;

public interface MarkerSource {
    int getMarkerId();

    int getInstanceKey();
}
