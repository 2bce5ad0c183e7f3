// Stand-in for the host app's class app.binding.GroupHandler08: binds the indices of its group.
package app.binding;

public final class GroupHandler08 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler08.class, methodIndex, context, data);
    }
}
