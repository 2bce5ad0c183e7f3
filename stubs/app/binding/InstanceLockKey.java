// Stand-in for the host app's class app.binding.InstanceLockKey.
package app.binding;

public final class InstanceLockKey {
    public final int key;

    public InstanceLockKey(int key) {
        this.key = key;
    }
}
