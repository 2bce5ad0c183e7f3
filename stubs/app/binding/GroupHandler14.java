// Stand-in for the host app's class app.binding.GroupHandler14: binds the indices of its group.
package app.binding;

public final class GroupHandler14 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler14.class, methodIndex, context, data);
    }
}
