// Stand-in for the host app's class app.binding.GroupHandler02: binds the indices of its group.
package app.binding;

public final class GroupHandler02 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler02.class, methodIndex, context, data);
    }
}
