// Stand-in for the host app's class app.binding.ObserverNoOp: a shared do-nothing instance.
package app.binding;

public final class ObserverNoOp {
    public static final ObserverNoOp INSTANCE = new ObserverNoOp();
}
