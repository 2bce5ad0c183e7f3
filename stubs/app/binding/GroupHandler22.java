// Stand-in for the host app's class app.binding.GroupHandler22: binds the indices of its group.
package app.binding;

public final class GroupHandler22 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler22.class, methodIndex, context, data);
    }
}
