// Stand-in for the host app's class app.binding.GroupHandler15: binds the indices of its group.
package app.binding;

public final class GroupHandler15 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler15.class, methodIndex, context, data);
    }
}
