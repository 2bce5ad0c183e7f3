// Stand-in for the host app's class app.binding.GroupHandler26: binds the indices of its group.
package app.binding;

public final class GroupHandler26 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler26.class, methodIndex, context, data);
    }
}
