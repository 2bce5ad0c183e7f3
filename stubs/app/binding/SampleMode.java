// Stand-in for the host app's enum app.binding.SampleMode: COUNTERS must stay ordinal 0 (MainThreadSampler branches on it).
package app.binding;

public enum SampleMode {
    COUNTERS,
    SAMPLED
}
