// Stand-in for the host app's class MenuRowPayload: a menu row's payload (control type from A05(), action, nested items).
package app.binding;

public class MenuRowPayload implements SectionEntry {
    public final String controlType;
    public Object action;
    public ItemsList items;

    public MenuRowPayload(String controlType) {
        this.controlType = controlType;
    }

    public String A05() {
        return controlType;
    }

    @Override
    public Object items() {
        return items;
    }
}
