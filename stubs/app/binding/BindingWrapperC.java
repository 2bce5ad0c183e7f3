// Stand-in for the host app's class app.binding.BindingWrapperC: a binding for a BindingTable array.
package app.binding;

public class BindingWrapperC {
    public final BindingContext context;
    public final Object[] array;

    public BindingWrapperC(BindingContext context, Object[] array) {
        this.context = context;
        this.array = array;
    }
}
