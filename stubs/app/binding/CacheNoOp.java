// Stand-in for the host app's class app.binding.CacheNoOp: a shared do-nothing instance.
package app.binding;

public final class CacheNoOp {
    public static final CacheNoOp INSTANCE = new CacheNoOp();
}
