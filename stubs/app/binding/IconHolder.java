// Stand-in for the host app's class IconHolder: holds the menu's icon component.
package app.binding;

public class IconHolder {
    public Object component;

    public IconHolder(Object component) {
        this.component = component;
    }
}
