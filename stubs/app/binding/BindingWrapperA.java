// Stand-in for the host app's class app.binding.BindingWrapperA: a binding for an int argument.
package app.binding;

public class BindingWrapperA {
    public final BindingContext context;
    public final int value;

    public BindingWrapperA(BindingContext context, int value) {
        this.context = context;
        this.value = value;
    }
}
