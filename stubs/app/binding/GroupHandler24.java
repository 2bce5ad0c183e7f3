// Stand-in for the host app's class app.binding.GroupHandler24: binds the indices of its group.
package app.binding;

public final class GroupHandler24 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler24.class, methodIndex, context, data);
    }
}
