// Stand-in for the host app's class SectionTail: the trailing control entry of a menu.
package app.binding;

public class SectionTail extends MenuItemEntry {
    public SectionTail(MenuRowPayload payload) {
        super(payload);
    }
}
