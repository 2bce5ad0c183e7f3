// Stand-in for the host app's class app.binding.ModuleNoOp: a shared do-nothing instance.
package app.binding;

public final class ModuleNoOp {
    public static final ModuleNoOp INSTANCE = new ModuleNoOp();
}
