// Stand-in for the host app's class app.binding.GroupHandler23: binds the indices of its group.
package app.binding;

public final class GroupHandler23 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler23.class, methodIndex, context, data);
    }
}
