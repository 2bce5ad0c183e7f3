// Stand-in for the host app's class app.binding.InitNoOp: a shared do-nothing instance.
package app.binding;

public final class InitNoOp {
    public static final InitNoOp INSTANCE = new InitNoOp();
}
