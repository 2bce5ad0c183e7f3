// Stand-in for the host app's class ItemsList: a list of menu entries.
package app.binding;

import java.util.List;

public class ItemsList {
    private final List items;

    public ItemsList(List items) {
        this.items = items;
    }

    public List items() {
        return items;
    }
}
