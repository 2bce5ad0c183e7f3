// Stand-in for the host app's class MenuItemEntry: a control entry of a menu.
package app.binding;

public class MenuItemEntry {
    private final MenuRowPayload payload;

    public MenuItemEntry(MenuRowPayload payload) {
        this.payload = payload;
    }

    public MenuRowPayload payload() {
        return payload;
    }
}
