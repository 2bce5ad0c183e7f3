// Stand-in for the host app's class app.binding.DefaultCallbackSet: holds the flags it is made with.
package app.binding;

public class DefaultCallbackSet {
    public final int flags;

    public DefaultCallbackSet(int flags) {
        this.flags = flags;
    }
}
