// Stand-in for the host app's class app.binding.GroupHandler07: binds the indices of its group.
package app.binding;

public final class GroupHandler07 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler07.class, methodIndex, context, data);
    }
}
