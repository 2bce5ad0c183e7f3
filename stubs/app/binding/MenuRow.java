// Stand-in for the host app's class MenuRow: an extra row of a menu.
package app.binding;

public class MenuRow {
    public final MenuRowPayload item;

    public MenuRow(MenuRowPayload item) {
        this.item = item;
    }
}
