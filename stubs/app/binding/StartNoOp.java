// Stand-in for the host app's class app.binding.StartNoOp: a shared do-nothing instance.
package app.binding;

public final class StartNoOp {
    public static final StartNoOp INSTANCE = new StartNoOp();
}
