// Stand-in for the host app's class app.binding.GroupHandler05: binds the indices of its group.
package app.binding;

public final class GroupHandler05 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler05.class, methodIndex, context, data);
    }
}
