// Stand-in for the host app's class app.binding.GroupHandler04: binds the indices of its group.
package app.binding;

public final class GroupHandler04 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler04.class, methodIndex, context, data);
    }
}
