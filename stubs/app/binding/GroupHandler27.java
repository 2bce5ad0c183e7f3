// Stand-in for the host app's class app.binding.GroupHandler27: binds the indices of its group.
package app.binding;

public final class GroupHandler27 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler27.class, methodIndex, context, data);
    }
}
