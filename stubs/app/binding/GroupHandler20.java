// Stand-in for the host app's class app.binding.GroupHandler20: binds the indices of its group.
package app.binding;

public final class GroupHandler20 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler20.class, methodIndex, context, data);
    }
}
