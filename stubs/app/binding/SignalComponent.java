// Stand-in for the host app's class SignalComponent: the preference signal component.
package app.binding;

public class SignalComponent extends ComponentSpec {
    public final MenuModel model;
    public final Object source;

    public SignalComponent(MenuModel model, Object source) {
        super("FDSControlsMenuPatternPreferenceSignalComponent");
        this.model = model;
        this.source = source;
    }
}
