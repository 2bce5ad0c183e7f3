// Stand-in for the host app's class app.binding.GroupHandler03: binds the indices of its group.
package app.binding;

public final class GroupHandler03 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler03.class, methodIndex, context, data);
    }
}
