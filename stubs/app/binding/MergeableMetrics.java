// Stand-in for the host app's class app.binding.MergeableMetrics: metrics that can be diffed, merged and assigned.
package app.binding;

public abstract class MergeableMetrics {
    public abstract MergeableMetrics diff(MergeableMetrics previous, MergeableMetrics output);

    public abstract MergeableMetrics merge(MergeableMetrics added, MergeableMetrics output);

    public abstract void assign(MergeableMetrics metrics);
}
