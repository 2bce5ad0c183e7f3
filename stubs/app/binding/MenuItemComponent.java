// Stand-in for the host app's class of a controls-menu item component (FDSControlsMenuPatternMenuItem): A01 holds its payload.
package app.binding;

public class MenuItemComponent extends ComponentSpec {
    public final Object A01;

    public MenuItemComponent(Object payload) {
        super("FDSControlsMenuPatternMenuItem");
        this.A01 = payload;
    }
}
