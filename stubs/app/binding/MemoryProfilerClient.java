// Stand-in for the host app's class app.binding.MemoryProfilerClient: the native profiling handle and whether it runs.
package app.binding;

public final class MemoryProfilerClient {
    public boolean profiling;
    public long handle;
}
