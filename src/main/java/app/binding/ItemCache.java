/*
 * Keeps the latest item for each key from the KeyExtractor, with every access synchronized on the
 * instance. Bulk adds pass the list through ReelsAds.filter, and single updates skip items
 * ReelsAds flags as ads. The snapshot variants change the map and copy it under one lock, so no
 * other synchronized call runs in between. The constructor registers the instance with
 * FeedMediaCache.store.
 */
package app.binding;

import com.facebook.max.mod.FeedCache;
import com.facebook.max.mod.FeedMediaCache;
import com.facebook.max.mod.ReelsAds;
import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.Map;

public final class ItemCache implements KeyedItemStore {
    public final KeyExtractor keyExtractor;
    public final Map items;

    public final void throwUnsupported(String str) {
        throw ErrorFactory.createAndThrow();
    }

    // Returns true if at least one item had a key that was not cached yet
    public final boolean addAllItems(ImmutableList immutableList) {
        // Input is prepared by FeedCache.csrInput and ReelsAds.filter before locking, and existing
        // keys are overwritten. Example: cache {a}, input [a', b] replaces a, adds b and returns
        // true; input [a''] then returns false.
        boolean anyNew = false;
        ImmutableList filtered = (ImmutableList) ReelsAds.filter(FeedCache.csrInput(this, immutableList));
        synchronized (this) {
            Iterator iterator = IterableUtils.iterator(filtered);
            while (iterator.hasNext()) {
                Object next = iterator.next();
                String key = this.keyExtractor.extractKey(next);
                if (!anyNew) {
                    anyNew = !items.containsKey(key);
                }
                items.put(key, next);
            }
        }
        return anyNew;
    }

    public final ImmutableList addAndSnapshot(ImmutableList immutableList) {
        ImmutableList result;
        ImmutableList filtered = (ImmutableList) ReelsAds.filter(immutableList);
        synchronized (this) {
            addAllItems(filtered);
            result = snapshot();
        }
        return result;
    }

    public final synchronized ImmutableList snapshot() {
        return ImmutableList.copyOf(this.items.values());
    }

    public final ImmutableList replaceAllAndSnapshot(ImmutableList immutableList) {
        ImmutableList result;
        ImmutableList filtered = (ImmutableList) ReelsAds.filter(immutableList);
        synchronized (this) {
            // Returns the contents after the replacement, as the other snapshot methods do.
            clear();
            addAllItems(filtered);
            result = snapshot();
        }
        return result;
    }

    public final void updateIfPresent(Object item) {
        if (ReelsAds.isAd(item)) {
            return;
        }
        synchronized (this) {
            String key = this.keyExtractor.extractKey(item);
            // Unknown keys are ignored, so this never grows the map.
            if (this.items.containsKey(key)) {
                this.items.put(key, item);
            }
        }
    }

    /**
     * Update and copy run under one lock, so the snapshot includes this update.
     */
    public final synchronized ImmutableList updateAndSnapshot(Object item) {
        updateIfPresent(item);
        return snapshot();
    }

    public final synchronized void clear() {
        this.items.clear();
    }

    public ItemCache(KeyExtractor keyExtractor) {
        this.keyExtractor = keyExtractor;
        this.items = AppUtils.newMap();
        FeedMediaCache.store(this);
    }
}
