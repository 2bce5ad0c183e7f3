// Stand-in for the host app's interface app.binding.MonotonicClock.
package app.binding;

public interface MonotonicClock {
    long now();
}
