// Stand-in for the host app's class app.binding.BindingWrapperD: a binding for an int argument.
package app.binding;

public class BindingWrapperD {
    public final BindingContext context;
    public final int value;

    public BindingWrapperD(BindingContext context, int value) {
        this.context = context;
        this.value = value;
    }
}
