// Stand-in for the host app's class app.binding.GroupHandler25: binds the indices of its group.
package app.binding;

public final class GroupHandler25 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler25.class, methodIndex, context, data);
    }
}
