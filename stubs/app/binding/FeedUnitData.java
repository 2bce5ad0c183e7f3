// Stand-in for the host app's class FeedUnitData: feed units by dedup key plus their order.
package app.binding;

import com.facebook.graphql.model.GraphQLFeedUnitEdge;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedUnitData implements UnitMap {
    public final Comparator comparator;
    public CollectionListener listener;
    public final Map unitsByKey = new HashMap();
    public final List units = new ArrayList();

    public FeedUnitData(Comparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public Object put(String key, GraphQLFeedUnitEdge edge) {
        Object old = unitsByKey.put(key, edge);
        int index = old == null ? -1 : indexOfUnit(old);
        if (index >= 0) {
            units.set(index, edge);
        } else {
            units.add(edge);
        }
        return old;
    }

    @Override
    public int indexOfUnit(Object unit) {
        for (int i = 0; i < units.size(); i++) {
            if (units.get(i) == unit) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void clear() {
        unitsByKey.clear();
        units.clear();
    }

    public static void removeKey(FeedUnitData data, String key, boolean notify) {
        Object removed = data.unitsByKey.remove(key);
        if (removed == null) {
            return;
        }
        int index = data.indexOfUnit(removed);
        if (index >= 0) {
            data.units.remove(index);
        }
        if (notify && data.listener != null) {
            data.listener.onItemRemoved(index, removed, true);
        }
    }
}
