// Stand-in for the host app's class ImmutableSnapshot: a copy of a list to iterate over.
package app.binding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ImmutableSnapshot {
    private final List items;

    public ImmutableSnapshot(List items) {
        this.items = new ArrayList(items);
    }

    public Iterator iterator() {
        return items.iterator();
    }
}
