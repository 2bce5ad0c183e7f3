// Stand-in for the host app's class app.binding.GroupHandler12: binds the indices of its group.
package app.binding;

public final class GroupHandler12 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler12.class, methodIndex, context, data);
    }
}
