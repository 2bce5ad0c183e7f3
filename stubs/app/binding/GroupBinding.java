// Stand-in for what the host app's GroupHandlerNN classes bind: records which handler was asked for which index.
package app.binding;

public class GroupBinding {
    public final Class<?> handler;
    public final int methodIndex;
    public final BindingContext context;
    public final Object data;

    public GroupBinding(Class<?> handler, int methodIndex, BindingContext context, Object data) {
        this.handler = handler;
        this.methodIndex = methodIndex;
        this.context = context;
        this.data = data;
    }
}
