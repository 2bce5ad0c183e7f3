// Stand-in for the host app's class app.binding.BindingContext: the context a binding is made in.
package app.binding;

public class BindingContext {
}
