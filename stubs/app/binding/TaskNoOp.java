// Stand-in for the host app's class app.binding.TaskNoOp: a shared do-nothing instance.
package app.binding;

public final class TaskNoOp {
    public static final TaskNoOp INSTANCE = new TaskNoOp();
}
