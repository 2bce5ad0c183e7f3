// Stand-in for the host app's class app.binding.GroupHandler09: binds the indices of its group.
package app.binding;

public final class GroupHandler09 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler09.class, methodIndex, context, data);
    }
}
