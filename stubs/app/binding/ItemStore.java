// Stand-in for the host app's class ItemStore as VideoHomeItemCollection uses it: the item list and its lock.
package app.binding;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public class ItemStore {
    public final Lazy logger;
    public final Function0 keyFactory;
    public final Object lock = new Object();
    public final List items = new ArrayList();
    public int size;

    public ItemStore(Lazy logger, Function0 keyFactory) {
        this.logger = logger;
        this.keyFactory = keyFactory;
    }

    public ArrayList subList(int from, int to) {
        synchronized (lock) {
            List range = items.subList(from, to);
            ArrayList removed = new ArrayList(range);
            range.clear();
            size = items.size();
            return removed;
        }
    }

    public boolean setItem(CollectionItem old, CollectionItem updated, int index) {
        synchronized (lock) {
            if (index >= items.size() || items.get(index) != old) {
                return false;
            }
            items.set(index, updated);
            return true;
        }
    }

    public static ImmutableList snapshot(ItemStore store) {
        synchronized (store.lock) {
            return ImmutableList.copyOf(store.items);
        }
    }

    /**
     * In this stub recordEdit records nothing: it only clamps position into 0..items.size(), e.g.
     * -3 gives 0 and 9 with five items gives 5.
     */
    public static int recordEdit(ItemStore store, String operation, int position) {
        return Math.min(Math.max(position, 0), store.items.size());
    }

    public static void markChanged(ItemStore store) {
        store.size = store.items.size();
    }
}
