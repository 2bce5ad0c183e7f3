package app.binding;

import com.facebook.max.mod.FeedCache;
import com.facebook.max.mod.FeedMediaCache;
import com.facebook.max.mod.ReelsAds;
import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.Map;

/**
 * Keyed store: each item is indexed by its extracted key, and a later item with the same key
 * replaces the earlier one. All map access holds this object's lock.
 */
public final class ItemCache implements KeyedItemStore {
    public final KeyExtractor keyExtractor;
    public final Map items;

    public final void throwUnsupported(String str) {
        throw ErrorFactory.createAndThrow();
    }

    // Returns true if at least one item had a key that was not cached yet
    public final boolean addAllItems(ImmutableList immutableList) {
        ImmutableList immutableList2 = immutableList;
        boolean z = false;
        // Input goes through csrInput and the ad filter outside the lock; only the filtered list
        // is stored.
        ImmutableList immutableList3 = (ImmutableList) ReelsAds.filter((ImmutableList) FeedCache.csrInput(this, immutableList2));
        synchronized (this) {
            Iterator iterator = IterableUtils.iterator(immutableList3);
            while (iterator.hasNext()) {
                Object next = iterator.next();
                String extractKey = this.keyExtractor.extractKey(next);
                // Once a new key is seen, containsKey is not checked again, but every item is
                // still stored.
                if (!z) {
                    z = !items.containsKey(extractKey);
                }
                items.put(extractKey, next);
            }
        }
        return z;
    }

    public final ImmutableList addAndSnapshot(ImmutableList immutableList) {
        ImmutableList immutableList2;
        ImmutableList immutableList3 = (ImmutableList) ReelsAds.filter(immutableList);
        synchronized (this) {
            // The lock is held across add and snapshot, so no other write can land between them.
            addAllItems(immutableList3);
            immutableList2 = snapshot();
        }
        return immutableList2;
    }

    public final synchronized ImmutableList snapshot() {
        return ImmutableList.copyOf(this.items.values());
    }

    public final ImmutableList replaceAllAndSnapshot(ImmutableList immutableList) {
        ImmutableList immutableList2;
        ImmutableList immutableList3 = (ImmutableList) ReelsAds.filter(immutableList);
        synchronized (this) {
            // Returns the contents after the replacement, as the other snapshot methods do.
            clear();
            addAllItems(immutableList3);
            immutableList2 = snapshot();
        }
        return immutableList2;
    }

    public final void updateIfPresent(Object obj) {
        // Ads are ignored, and a key not already present is never inserted.
        if (ReelsAds.isAd(obj)) {
            return;
        }
        synchronized (this) {
            String extractKey = this.keyExtractor.extractKey(obj);
            Map map = this.items;
            if (map.containsKey(extractKey)) {
                map.put(extractKey, obj);
            }
        }
    }

    public final synchronized ImmutableList updateAndSnapshot(Object obj) {
        updateIfPresent(obj);
        return snapshot();
    }

    public final synchronized void clear() {
        this.items.clear();
    }

    public ItemCache(KeyExtractor keyExtractor2) {
        this.keyExtractor = keyExtractor2;
        this.items = AppUtils.newMap();
        FeedMediaCache.store(this);
    }
}
