// Stand-in for the host app's class MenuContent: the content parts of a controls menu.
package app.binding;

import java.util.List;

public class MenuContent {
    public Object primaryAction;
    public String title;
    public IconHolder iconHolder;
    public MenuHeader header;
    public SignalModel signal;
    /**
     * Starts as an ItemsList whose items() is null in this stub, not empty.
     */
    public ItemsList controls = new ItemsList(null);
    public SectionTail sectionTail;
    public List sections;
    public ItemsList rowGroup;
    public ItemsList extras;

    public Object getPrimaryAction() {
        return primaryAction;
    }

    public String getTitle() {
        return title;
    }

    public IconHolder getIconHolder() {
        return iconHolder;
    }

    public MenuHeader getHeader() {
        return header;
    }

    public SignalModel getSignal() {
        return signal;
    }

    public Object getControls() {
        return controls;
    }

    public SectionTail getSectionTail() {
        return sectionTail;
    }

    public List getSections() {
        return sections;
    }

    public ItemsList getRowGroup() {
        return rowGroup;
    }

    public ItemsList getExtras() {
        return extras;
    }
}
