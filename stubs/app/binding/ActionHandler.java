// Stand-in for the host app's class ActionHandler: handles a menu footer action.
package app.binding;

public class ActionHandler {
    public final MenuModel model;
    public final int kind;

    public ActionHandler(MenuModel model, int kind) {
        this.model = model;
        this.kind = kind;
    }
}
