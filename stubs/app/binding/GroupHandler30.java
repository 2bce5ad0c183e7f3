// Stand-in for the host app's class app.binding.GroupHandler30: binds the indices of its group.
package app.binding;

public final class GroupHandler30 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler30.class, methodIndex, context, data);
    }
}
