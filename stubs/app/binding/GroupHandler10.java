// Stand-in for the host app's class app.binding.GroupHandler10: binds the indices of its group.
package app.binding;

public final class GroupHandler10 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler10.class, methodIndex, context, data);
    }
}
