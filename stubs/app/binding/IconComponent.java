// Stand-in for the host app's class IconComponent: the menu's icon.
package app.binding;

public class IconComponent extends ComponentSpec {
    public IconComponent() {
        super("IconComponent");
    }
}
