// Stand-in for the host app's class app.binding.BindingWrapperB: a binding for an int argument.
package app.binding;

public class BindingWrapperB {
    public final BindingContext context;
    public final int value;

    public BindingWrapperB(BindingContext context, int value) {
        this.context = context;
        this.value = value;
    }
}
