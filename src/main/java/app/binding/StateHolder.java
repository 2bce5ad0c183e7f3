/*
 * Holds a mutable timestamp and enabled flag, starting at zero and false.
 */
package app.binding;

public final class StateHolder {
    public long timestamp = 0;
    public boolean enabled = false;
}
