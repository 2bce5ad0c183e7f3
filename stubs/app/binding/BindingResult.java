// Stand-in for the host app's class app.binding.BindingResult: a binding given by a value and a flag.
package app.binding;

public class BindingResult {
    public final int value;
    public final boolean readOnly;

    public BindingResult(int value, boolean readOnly) {
        this.value = value;
        this.readOnly = readOnly;
    }
}
