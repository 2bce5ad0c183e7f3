// Stand-in for the host app's class app.binding.BindingWrapperE: a binding for a BindingTable array.
package app.binding;

public class BindingWrapperE {
    public final BindingContext context;
    public final Object[] array;

    public BindingWrapperE(BindingContext context, Object[] array) {
        this.context = context;
        this.array = array;
    }
}
