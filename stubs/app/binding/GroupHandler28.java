// Stand-in for the host app's class app.binding.GroupHandler28: binds the indices of its group.
package app.binding;

public final class GroupHandler28 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler28.class, methodIndex, context, data);
    }
}
