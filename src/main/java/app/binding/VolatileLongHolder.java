package app.binding;

/**
 * Volatile makes each write visible to other threads, but read-modify-write updates are not
 * atomic.
 */
public final class VolatileLongHolder {
  public volatile long value;

  public VolatileLongHolder() {}

  // The int argument is ignored
  public VolatileLongHolder(int unused) {}
}
