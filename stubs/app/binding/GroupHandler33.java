// Stand-in for the host app's class app.binding.GroupHandler33: binds the indices of its group.
package app.binding;

public final class GroupHandler33 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler33.class, methodIndex, context, data);
    }
}
