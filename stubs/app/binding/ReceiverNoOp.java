// Stand-in for the host app's class app.binding.ReceiverNoOp: a shared do-nothing instance.
package app.binding;

public final class ReceiverNoOp {
    public static final ReceiverNoOp INSTANCE = new ReceiverNoOp();
}
