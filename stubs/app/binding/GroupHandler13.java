// Stand-in for the host app's class app.binding.GroupHandler13: binds the indices of its group.
package app.binding;

public final class GroupHandler13 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler13.class, methodIndex, context, data);
    }
}
