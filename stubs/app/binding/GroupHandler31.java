// Stand-in for the host app's class app.binding.GroupHandler31: binds the indices of its group.
package app.binding;

public final class GroupHandler31 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler31.class, methodIndex, context, data);
    }
}
