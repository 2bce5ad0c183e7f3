// Stand-in for the host app's class app.binding.ConfigNoOp: a shared do-nothing instance.
package app.binding;

public final class ConfigNoOp {
    public static final ConfigNoOp INSTANCE = new ConfigNoOp();
}
