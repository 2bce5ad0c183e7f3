package app.binding;

import X._0k5;

import com.facebook.auth.usersession.FbUserSession;
import com.facebook.graphql.model.GraphQLFeedUnitEdge;
import com.facebook.max.mod.FeedHooks;
import com.facebook.mobileconfig.factory.MobileConfigUnsafeContext;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

/**
 * Units are stored in a map by dedup key, with parallel ordered lists. Duplicates by key are
 * rejected on add.
 */
public final class FeedUnitCollection implements FeedUnitCollectionApi {
    public final UnitMap data;
    public final AtomicInteger nextKey;
    public final FbUserSession userSession;

    public FeedUnitCollection(FbUserSession fbUserSession, CollectionListener collectionListener) {
        this.userSession = fbUserSession;
        Comparator comparator = ComparatorHolder.DEFAULT;
        this.data = new FeedUnitData(comparator);
        // Unit ids are single chars counting down from here: the first unit added gets (char)
        // 56099. The cast wraps below zero, so ids stay distinct for 65536 adds after each clear.
        this.nextKey = new AtomicInteger(56100);
        ((FeedUnitData) this.data).listener = collectionListener;
    }

    @Override
    public final boolean addEdge(GraphQLFeedUnitEdge graphQLFeedUnitEdge) {
        // Hidden ads are never stored, and addEdge returns false for them.
        if (FeedHooks.hideAd(graphQLFeedUnitEdge)) {
            return false;
        }
        UnitMap unitMap = this.data;
        String resolve = DedupKeyResolver.resolve(graphQLFeedUnitEdge);
        boolean z = false;
        // An edge whose key is already present is ignored and returns false.
        if (!((FeedUnitData) this.data).unitsByKey.containsKey(resolve)) {
            // Each new unit gets a single-character id counting down from the start value.
            String valueOf = String.valueOf((char) this.nextKey.decrementAndGet());
            FeedUnitEditor.editorFor(graphQLFeedUnitEdge).unitId = valueOf;
            // The key is resolved again after the id is set, and this key, not the one checked
            // above, is stored.
            resolve = DedupKeyResolver.resolve(graphQLFeedUnitEdge);
            if (graphQLFeedUnitEdge.getNode() instanceof NestedFeedUnit) {
                FeedUnitEditor.editorFor(graphQLFeedUnitEdge.getNode()).nestedKey = resolve;
            }
            unitMap.put(resolve, graphQLFeedUnitEdge);
            z = true;
        }
        return z;
    }

    @Override
    public final FeedUnit getLast() {
        List list = ((FeedUnitData) this.data).units;
        _0k5.A0B(list);
        return (FeedUnit) ListUtils.last(list);
    }

    public final void forEachUnit(Function1 function1) {
        for (Object invoke : ((FeedUnitData) this.data).units) {
            _0k5.A0F(invoke);
            function1.invoke(invoke);
        }
    }

    @Override
    public final FeedUnit getUnitAt(int i) {
        // An index out of range throws rather than returning null.
        Object obj = ((FeedUnitData) this.data).units.get(i);
        _0k5.A0B(obj);
        return (FeedUnit) obj;
    }

    public final FeedUnit getUnitByKey(String str) {
        return (FeedUnit) ((FeedUnitData) this.data).unitsByKey.get(str);
    }

    @Override
    public final List filter(Function1 function1) {
        List list = ((FeedUnitData) this.data).units;
        _0k5.A0B(list);
        Collection arrayList = new ArrayList();
        for (Object next : list) {
            if (((Boolean) function1.invoke(next)).booleanValue()) {
                arrayList.add(next);
            }
        }
        return (List) arrayList;
    }

    @Override
    public final int indexOf(FeedUnit feedUnit) {
        UnitMap unitMap = this.data;
        Object resolve = DedupKeyResolver.resolve(feedUnit);
        Object obj = ((FeedUnitData) this.data).unitsByKey.get(resolve);
        // Returns -1 when no unit has this key.
        return obj == null ? -1 : unitMap.indexOfUnit(obj);
    }

    public final boolean anyMatch(Function1 function1) {
        List<Object> list = ((FeedUnitData) this.data).units;
        _0k5.A0B(list);
        if (list instanceof Collection) {
            if (((Collection) list).isEmpty()) {
                return false;
            }
        }
        for (Object invoke : list) {
            if (((Boolean) function1.invoke(invoke)).booleanValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first unit, if any. A config flag chooses between removeKey and a manual path
     * that finds the key by reference in the map.
     */
    public final void evictOldest() {
        FeedUnitData feedUnitData = (FeedUnitData) this.data;
        Map map = feedUnitData.unitsByKey;
        if (0 < map.size()) {
            if (((MobileConfigUnsafeContext) MobileConfigProvider.instance()).B6R(72348814295912520L)) {
                List list2 = feedUnitData.units;
                _0k5.A0B(list2);
                FeedUnit feedUnit = (FeedUnit) ListUtils.getOrNull(list2, 0);
                if (feedUnit != null) {
                    FeedUnitData.removeKey(feedUnitData, DedupKeyResolver.resolve(feedUnit), true);
                }
            } else {
                List list = feedUnitData.units;
                if (0 < list.size()) {
                    Object obj = list.get(0);
                    Iterator entryIterator = CollectionFactory.entryIterator(map);
                    while (entryIterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) entryIterator.next();
                        // The match is by reference, not by equals.
                        if (entry.getValue() != obj) {
                            continue;
                        }
                        Object key = entry.getKey();
                        if (key != null) {
                            map.remove(key);
                            list.remove(0);
                            CollectionListener listener = feedUnitData.listener;
                            if (listener != null) {
                                listener.onItemRemoved(0, obj, true);
                                return;
                            }
                            return;
                        }
                        break;
                    }
                    // Reached when the first inserted unit is in no map entry or its key is null,
                    // meaning the list and the map disagree.
                    throw new RuntimeException("The collection is in an invalid state");
                }
            }
        }
    }

    public final void removeByKey(String str) {
        FeedUnitData.removeKey((FeedUnitData) this.data, str, true);
    }

    /**
     * Removes units from the end until at most i remain; i of zero or less empties the collection.
     * The count comes from the map while indexes go into units, so both must stay the same size.
     */
    public final void truncateTo(int i) {
        UnitMap unitMap2 = this.data;
        int size = ((FeedUnitData) unitMap2).unitsByKey.size();
        while (size > i) {
            List list = ((FeedUnitData) unitMap2).units;
            size--;
            String resolve = DedupKeyResolver.resolve((FeedUnit) list.get(size));
            _0k5.A0B(resolve);
            removeByKey(resolve);
        }
    }

    public final void removeAll(Function1 function1) {
        List list = ((FeedUnitData) this.data).units;
        _0k5.A0B(list);
        // Matches are collected first, so removal never changes the list being iterated.
        Collection arrayList = new ArrayList();
        for (Object next : list) {
            if (((Boolean) function1.invoke(next)).booleanValue()) {
                arrayList.add(next);
            }
        }
        Iterator iterator = new ImmutableSnapshot((List) arrayList).iterator();
        while (iterator.hasNext()) {
            String resolve2 = DedupKeyResolver.resolve((FeedUnit) iterator.next());
            _0k5.A0B(resolve2);
            removeByKey(resolve2);
        }
    }

    /**
     * The new edge inherits the old unit's id and takes over its position. The old key is removed
     * and the new key added, and the listener is told of a replacement.
     */
    public final void replaceEdge(GraphQLFeedUnitEdge graphQLFeedUnitEdge, String str) {
        if (!FeedHooks.hideAd(graphQLFeedUnitEdge)) {
            UnitMap unitMap = this.data;
            FeedUnitData feedUnitData = (FeedUnitData) unitMap;
            FeedUnit feedUnit = (FeedUnit) feedUnitData.unitsByKey.get(str);
            // An unknown old key drops the new edge with only a warning.
            if (feedUnit == null) {
                CsrLogger.warn("DefaultFeedUnitCollectionData", StringFormatter.concatThree("replaceEdge: oldDedupKey=", str, " not found in collection. New edge will be dropped."));
                return;
            }
            String unitId = feedUnit.getUnitId();
            FeedUnitEditor.editorFor(graphQLFeedUnitEdge).unitId = unitId;
            String resolve = DedupKeyResolver.resolve(graphQLFeedUnitEdge);
            if (graphQLFeedUnitEdge.getNode() instanceof NestedFeedUnit) {
                FeedUnitEditor.editorFor(graphQLFeedUnitEdge.getNode()).nestedKey = resolve;
            }
            Object remove = feedUnitData.unitsByKey.remove(str);
            if (remove != null) {
                int indexOfUnit = unitMap.indexOfUnit(remove);
                if (indexOfUnit >= 0) {
                    feedUnitData.units.set(indexOfUnit, graphQLFeedUnitEdge);
                    feedUnitData.unitsByKey.put(resolve, graphQLFeedUnitEdge);
                    if (feedUnitData.listener != null) {
                        feedUnitData.listener.onItemReplaced(indexOfUnit, remove, graphQLFeedUnitEdge, true);
                        return;
                    }
                    return;
                }
                throw new RuntimeException("The collection is in an invalid state");
            }
        }
    }

    @Override
    public final ImmutableList toImmutableList() {
        List list = ((FeedUnitData) this.data).units;
        _0k5.A0B(list);
        return ImmutableList.copyOf((Iterable) list);
    }

    @Override
    public final ImmutableList firstN(int i) {
        List list = ((FeedUnitData) this.data).units;
        // Clamped so that i above the size returns every unit; a negative i throws
        // IndexOutOfBoundsException.
        List subList = list.subList(0, Math.min(list.size(), i));
        _0k5.A0G(subList, 0);
        return ImmutableList.copyOf((Iterable) subList);
    }

    public final List getList() {
        List list = ((FeedUnitData) this.data).units;
        _0k5.A0B(list);
        return list;
    }

    @Override
    public final void updateEdge(GraphQLFeedUnitEdge graphQLFeedUnitEdge) {
        if (!FeedHooks.hideAd(graphQLFeedUnitEdge)) {
            UnitMap unitMap = this.data;
            String resolve = DedupKeyResolver.resolve(graphQLFeedUnitEdge);
            if (((FeedUnitData) this.data).unitsByKey.containsKey(resolve)) {
                String resolve2 = DedupKeyResolver.resolve(graphQLFeedUnitEdge);
                if (graphQLFeedUnitEdge.getNode() instanceof NestedFeedUnit) {
                    FeedUnitEditor.editorFor(graphQLFeedUnitEdge.getNode()).nestedKey = resolve2;
                }
                unitMap.put(resolve2, graphQLFeedUnitEdge);
            }
        }
    }

    @Override
    public final void clear() {
        // Ids restart with the counter, so they repeat across clears.
        this.nextKey.set(56100);
        this.data.clear();
    }

    @Override
    public final int size() {
        return ((FeedUnitData) this.data).unitsByKey.size();
    }
}
