// Stand-in for the host app's class app.binding.GroupHandler16: binds the indices of its group.
package app.binding;

public final class GroupHandler16 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler16.class, methodIndex, context, data);
    }
}
