// Stand-in for the host app's class app.binding.GroupHandler11: binds the indices of its group.
package app.binding;

public final class GroupHandler11 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler11.class, methodIndex, context, data);
    }
}
