// Stand-in for the host app's class app.binding.GroupHandler00: binds the indices of its group.
package app.binding;

public final class GroupHandler00 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler00.class, methodIndex, context, data);
    }
}
