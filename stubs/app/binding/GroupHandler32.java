// Stand-in for the host app's class app.binding.GroupHandler32: binds the indices of its group.
package app.binding;

public final class GroupHandler32 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler32.class, methodIndex, context, data);
    }
}
