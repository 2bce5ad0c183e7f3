// Stand-in for the host app's class app.binding.ListenerNoOp: a shared do-nothing instance.
package app.binding;

public final class ListenerNoOp {
    public static final ListenerNoOp INSTANCE = new ListenerNoOp();
}
