// Stand-in for the host app's class MenuRowEntry: an entry of the row group.
package app.binding;

public class MenuRowEntry {
    private final MenuRowPayload payload;

    public MenuRowEntry(MenuRowPayload payload) {
        this.payload = payload;
    }

    public MenuRowPayload payload() {
        return payload;
    }
}
