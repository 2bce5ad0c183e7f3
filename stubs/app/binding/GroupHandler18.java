// Stand-in for the host app's class app.binding.GroupHandler18: binds the indices of its group.
package app.binding;

public final class GroupHandler18 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler18.class, methodIndex, context, data);
    }
}
