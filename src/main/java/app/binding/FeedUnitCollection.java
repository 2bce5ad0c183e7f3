/*
 * Keeps feed unit edges in a FeedUnitData, which holds an ordered units list, a unitsByKey map
 * keyed by dedup key, and an optional listener. addEdge, replaceEdge and updateEdge drop edges
 * that FeedHooks.hideAd flags, then add or swap entries. Removal paths go through
 * FeedUnitData.removeKey, except the inline branch of evictOldest, which edits the map and list
 * directly. Read methods mostly walk the units list, while size and key lookups use the map, so
 * the two must hold the same units. New units get single-character ids from a shared counter that
 * clear resets.
 */
package app.binding;

import X._0k5;

import com.facebook.auth.usersession.FbUserSession;
import com.facebook.graphql.model.GraphQLFeedUnitEdge;
import com.facebook.max.mod.FeedHooks;
import com.facebook.mobileconfig.factory.MobileConfigUnsafeContext;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

public final class FeedUnitCollection implements FeedUnitCollectionApi {
    /**
     * This is always the FeedUnitData built in the constructor; methods cast it back to reach its
     * units list, its unitsByKey map and its listener.
     */
    public final UnitMap data;
    /**
     * Counter for unit ids. It starts at 56100 and is decremented before each use, so the first id
     * is the character with code 56099, the next 56098, and so on.
     */
    public final AtomicInteger nextKey;
    public final FbUserSession userSession;

    public FeedUnitCollection(FbUserSession fbUserSession, CollectionListener collectionListener) {
        this.userSession = fbUserSession;
        this.data = new FeedUnitData(ComparatorHolder.DEFAULT);
        this.nextKey = new AtomicInteger(56100);
        ((FeedUnitData) this.data).listener = collectionListener;
    }

    @Override
    public final boolean addEdge(GraphQLFeedUnitEdge graphQLFeedUnitEdge) {
        if (FeedHooks.hideAd(graphQLFeedUnitEdge)) {
            return false;
        }
        // This first key is taken before any id is assigned and is used only for the duplicate
        // check.
        String dedupKey = DedupKeyResolver.resolve(graphQLFeedUnitEdge);
        boolean added = false;
        // An edge whose key is already present leaves the collection and the counter untouched,
        // and addEdge returns false.
        if (!((FeedUnitData) this.data).unitsByKey.containsKey(dedupKey)) {
            // Each new unit gets a single-character id counting down from the start value.
            String unitId = String.valueOf((char) this.nextKey.decrementAndGet());
            FeedUnitEditor.editorFor(graphQLFeedUnitEdge).unitId = unitId;
            // The key is resolved again after the id is written, so the stored key reflects the
            // newly assigned id.
            dedupKey = DedupKeyResolver.resolve(graphQLFeedUnitEdge);
            // Nested nodes carry the same key on their own editor, so they resolve to the key they
            // are stored under.
            if (graphQLFeedUnitEdge.getNode() instanceof NestedFeedUnit) {
                FeedUnitEditor.editorFor(graphQLFeedUnitEdge.getNode()).nestedKey = dedupKey;
            }
            this.data.put(dedupKey, graphQLFeedUnitEdge);
            added = true;
        }
        return added;
    }

    @Override
    public final FeedUnit getLast() {
        List list = ((FeedUnitData) this.data).units;
        _0k5.A0B(list);
        return (FeedUnit) ListUtils.last(list);
    }

    public final void forEachUnit(Function1 function1) {
        for (Object unit : ((FeedUnitData) this.data).units) {
            _0k5.A0F(unit);
            function1.invoke(unit);
        }
    }

    @Override
    public final FeedUnit getUnitAt(int index) {
        // An index outside the units list throws IndexOutOfBoundsException from List.get.
        Object unit = ((FeedUnitData) this.data).units.get(index);
        _0k5.A0B(unit);
        return (FeedUnit) unit;
    }

    public final FeedUnit getUnitByKey(String dedupKey) {
        // Returns null when no unit is stored under the key.
        return (FeedUnit) ((FeedUnitData) this.data).unitsByKey.get(dedupKey);
    }

    @Override
    public final List filter(Function1 function1) {
        // Returns a new list of the matches in units order; the collection itself is not changed.
        List list = ((FeedUnitData) this.data).units;
        _0k5.A0B(list);
        List matches = new ArrayList();
        for (Object next : list) {
            if (((Boolean) function1.invoke(next)).booleanValue()) {
                matches.add(next);
            }
        }
        return matches;
    }

    @Override
    public final int indexOf(FeedUnit feedUnit) {
        // The lookup goes by key, so an argument that is a different object with the same key
        // still finds the stored unit's position; an unknown key returns -1 without scanning.
        Object dedupKey = DedupKeyResolver.resolve(feedUnit);
        Object unit = ((FeedUnitData) this.data).unitsByKey.get(dedupKey);
        return unit == null ? -1 : this.data.indexOfUnit(unit);
    }

    /**
     * Stops at the first unit the predicate accepts; an empty collection returns false without
     * calling it.
     */
    public final boolean anyMatch(Function1 function1) {
        List<Object> list = ((FeedUnitData) this.data).units;
        _0k5.A0B(list);
        if (list instanceof Collection) {
            if (list.isEmpty()) {
                return false;
            }
        }
        for (Object unit : list) {
            if (((Boolean) function1.invoke(unit)).booleanValue()) {
                return true;
            }
        }
        return false;
    }

    public final void evictOldest() {
        FeedUnitData feedUnitData = (FeedUnitData) this.data;
        Map map = feedUnitData.unitsByKey;
        // An empty map means there is nothing to evict.
        if (0 < map.size()) {
            // A MobileConfig flag picks the path: either the first unit is removed through
            // removeKey, or the map entry is found by hand below.
            if (((MobileConfigUnsafeContext) MobileConfigProvider.instance()).B6R(72348814295912520L)) {
                List units = feedUnitData.units;
                _0k5.A0B(units);
                FeedUnit feedUnit = (FeedUnit) ListUtils.getOrNull(units, 0);
                if (feedUnit != null) {
                    FeedUnitData.removeKey(feedUnitData, DedupKeyResolver.resolve(feedUnit), true);
                }
            } else {
                List units = feedUnitData.units;
                if (0 < units.size()) {
                    Object oldest = units.get(0);
                    // The map is searched for the entry whose value is the very object at index 0
                    // (identity, not equals), so the map entry and list slot can be removed
                    // together.
                    Iterator entryIterator = CollectionFactory.entryIterator(map);
                    while (entryIterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) entryIterator.next();
                        if (entry.getValue() != oldest) {
                            continue;
                        }
                        Object key = entry.getKey();
                        if (key != null) {
                            map.remove(key);
                            units.remove(0);
                            CollectionListener listener = feedUnitData.listener;
                            if (listener != null) {
                                // The listener gets index 0 and the removed unit.
                                listener.onItemRemoved(0, oldest, true);
                                return;
                            }
                            return;
                        }
                        break;
                    }
                    // Reached when no entry holds the oldest unit, or its key is null, meaning the
                    // map and list disagree.
                    throw new RuntimeException("The collection is in an invalid state");
                }
            }
        }
    }

    public final void removeByKey(String dedupKey) {
        FeedUnitData.removeKey((FeedUnitData) this.data, dedupKey, true);
    }

    /**
     * Removes units from the end until at most maxSize remain; zero or less empties the collection.
     * The count comes from the map while indexes go into units, so both must stay the same size.
     */
    public final void truncateTo(int maxSize) {
        int size = ((FeedUnitData) this.data).unitsByKey.size();
        while (size > maxSize) {
            List list = ((FeedUnitData) this.data).units;
            // Decrementing first turns the count into the last index. For example, 5 units with
            // maxSize 3 remove index 4 and then index 3.
            size--;
            String dedupKey = DedupKeyResolver.resolve((FeedUnit) list.get(size));
            _0k5.A0B(dedupKey);
            removeByKey(dedupKey);
        }
    }

    public final void removeAll(Function1 function1) {
        List list = ((FeedUnitData) this.data).units;
        _0k5.A0B(list);
        // Matches are gathered into a separate list first, because removeByKey changes the units
        // list that is being scanned.
        List matches = new ArrayList();
        for (Object next : list) {
            if (((Boolean) function1.invoke(next)).booleanValue()) {
                matches.add(next);
            }
        }
        Iterator iterator = new ImmutableSnapshot(matches).iterator();
        while (iterator.hasNext()) {
            String dedupKey = DedupKeyResolver.resolve((FeedUnit) iterator.next());
            _0k5.A0B(dedupKey);
            removeByKey(dedupKey);
        }
    }

    public final void replaceEdge(GraphQLFeedUnitEdge graphQLFeedUnitEdge, String oldDedupKey) {
        if (!FeedHooks.hideAd(graphQLFeedUnitEdge)) {
            FeedUnitData feedUnitData = (FeedUnitData) this.data;
            // The lookup is by the caller's old key, not by the key of the new edge.
            FeedUnit feedUnit = (FeedUnit) feedUnitData.unitsByKey.get(oldDedupKey);
            if (feedUnit == null) {
                // An unknown old key only logs a warning; the new edge is not added.
                CsrLogger.warn("DefaultFeedUnitCollectionData", StringFormatter.concatThree("replaceEdge: oldDedupKey=", oldDedupKey, " not found in collection. New edge will be dropped."));
                return;
            }
            String unitId = feedUnit.getUnitId();
            // The new edge inherits the old unit's id, so a replaced unit keeps its id and the
            // counter is not touched.
            FeedUnitEditor.editorFor(graphQLFeedUnitEdge).unitId = unitId;
            String newDedupKey = DedupKeyResolver.resolve(graphQLFeedUnitEdge);
            if (graphQLFeedUnitEdge.getNode() instanceof NestedFeedUnit) {
                FeedUnitEditor.editorFor(graphQLFeedUnitEdge.getNode()).nestedKey = newDedupKey;
            }
            // The old key is removed before the new key is stored, since the two keys may differ;
            // the new edge takes the old unit's list position.
            Object oldUnit = feedUnitData.unitsByKey.remove(oldDedupKey);
            if (oldUnit != null) {
                int indexOfUnit = feedUnitData.indexOfUnit(oldUnit);
                if (indexOfUnit >= 0) {
                    feedUnitData.units.set(indexOfUnit, graphQLFeedUnitEdge);
                    feedUnitData.unitsByKey.put(newDedupKey, graphQLFeedUnitEdge);
                    if (feedUnitData.listener != null) {
                        feedUnitData.listener.onItemReplaced(indexOfUnit, oldUnit, graphQLFeedUnitEdge, true);
                        return;
                    }
                    return;
                }
                // An old unit present in the map but missing from the list is treated as a broken
                // collection.
                throw new RuntimeException("The collection is in an invalid state");
            }
        }
    }

    @Override
    public final ImmutableList toImmutableList() {
        List list = ((FeedUnitData) this.data).units;
        _0k5.A0B(list);
        // The copy does not follow later changes to the collection.
        return ImmutableList.copyOf((Iterable) list);
    }

    @Override
    public final ImmutableList firstN(int count) {
        List list = ((FeedUnitData) this.data).units;
        // Clamped so that a count above the size returns every unit; a negative count throws
        // IndexOutOfBoundsException.
        List subList = list.subList(0, Math.min(list.size(), count));
        _0k5.A0G(subList, 0);
        return ImmutableList.copyOf((Iterable) subList);
    }

    public final List getList() {
        // This is the live units list; changes made through it would not update unitsByKey.
        List list = ((FeedUnitData) this.data).units;
        _0k5.A0B(list);
        return list;
    }

    @Override
    public final void updateEdge(GraphQLFeedUnitEdge graphQLFeedUnitEdge) {
        if (!FeedHooks.hideAd(graphQLFeedUnitEdge)) {
            String dedupKey = DedupKeyResolver.resolve(graphQLFeedUnitEdge);
            // Only an edge whose key is already stored is updated; an unknown edge is ignored and
            // nothing is added.
            if (((FeedUnitData) this.data).unitsByKey.containsKey(dedupKey)) {
                String storedKey = DedupKeyResolver.resolve(graphQLFeedUnitEdge);
                if (graphQLFeedUnitEdge.getNode() instanceof NestedFeedUnit) {
                    FeedUnitEditor.editorFor(graphQLFeedUnitEdge.getNode()).nestedKey = storedKey;
                }
                this.data.put(storedKey, graphQLFeedUnitEdge);
            }
        }
    }

    @Override
    public final void clear() {
        // Resetting the counter makes ids start again from 56099 after a clear.
        this.nextKey.set(56100);
        this.data.clear();
    }

    @Override
    public final int size() {
        // The count comes from the map, not the list.
        return ((FeedUnitData) this.data).unitsByKey.size();
    }
}
