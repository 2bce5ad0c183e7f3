// Stand-in for the host app's class app.binding.TransitionView: a view a transition is applied to.
package app.binding;

public class TransitionView {
}
