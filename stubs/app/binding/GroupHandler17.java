// Stand-in for the host app's class app.binding.GroupHandler17: binds the indices of its group.
package app.binding;

public final class GroupHandler17 {
    public static Object bind(int methodIndex, BindingContext context, Object data) {
        return new GroupBinding(GroupHandler17.class, methodIndex, context, data);
    }
}
