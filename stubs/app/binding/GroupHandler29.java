// Stand-in for the host app's class app.binding.GroupHandler29: binds the indices of its group.
package app.binding;

public final class GroupHandler29 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler29.class, methodIndex, context, data);
    }
}
