// Stand-in for the host app's class SignalHandler: handles a click on a signal option.
package app.binding;

public class SignalHandler {
    public final MenuModel model;
    public final Object source;
    public final int kind;

    public SignalHandler(MenuModel model, SignalModel signal, int kind) {
        this.model = model;
        this.source = signal;
        this.kind = kind;
    }

    public SignalHandler(MenuModel model, SignalExtra extra, int kind) {
        this.model = model;
        this.source = extra;
        this.kind = kind;
    }
}
