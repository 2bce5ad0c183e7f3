// Stand-in for the host app's class app.binding.UidKey: a key holding a uid.
package app.binding;

public class UidKey {
    public int uid;
}
