// Stand-in for the host app's class MenuItemWrapper: an item of a single-list section.
package app.binding;

public class MenuItemWrapper {
    private final MenuRowPayload payload;

    public MenuItemWrapper(MenuRowPayload payload) {
        this.payload = payload;
    }

    public MenuRowPayload payload() {
        return payload;
    }
}
