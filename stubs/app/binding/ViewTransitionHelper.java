// Stand-in for the host app's class app.binding.ViewTransitionHelper: records the view it was applied to and its finish.
package app.binding;

public class ViewTransitionHelper {
    public TransitionView appliedTo;
    public boolean finished;

    public static void finish(ViewTransitionHelper helper) {
        helper.finished = true;
    }

    public static void apply(TransitionView view, ViewTransitionHelper helper) {
        helper.appliedTo = view;
    }
}
