// Stand-in for the host app's class app.binding.GroupHandler21: binds the indices of its group.
package app.binding;

public final class GroupHandler21 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler21.class, methodIndex, context, data);
    }
}
