// Stand-in for the host app's class app.binding.GroupHandler19: binds the indices of its group.
package app.binding;

public final class GroupHandler19 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler19.class, methodIndex, context, data);
    }
}
