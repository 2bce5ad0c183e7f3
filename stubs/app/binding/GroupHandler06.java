// Stand-in for the host app's class app.binding.GroupHandler06: binds the indices of its group.
package app.binding;

public final class GroupHandler06 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler06.class, methodIndex, context, data);
    }
}
