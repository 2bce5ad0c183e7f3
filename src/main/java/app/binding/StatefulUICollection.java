/*
 * Holds UI items keyed by primary key in insertion order, and publishes them as an immutable
 * snapshot rebuilt after every change. Writers take the object lock, while getSnapshot reads the
 * AtomicReference without locking. A second map from cache id to primary key lets addToBlackList
 * hide items from the snapshot without deleting them. Incoming lists go through ReelsAds.filter,
 * and update skips ads. The constructor registers the instance with FeedMediaCache.store.
 */
package app.binding;

import X._0k5;

import com.facebook.auth.usersession.FbUserSession;
import com.facebook.max.mod.FeedCache;
import com.facebook.max.mod.FeedMediaCache;
import com.facebook.max.mod.ReelsAds;
import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class StatefulUICollection implements KeyedItemStore {
    public final CacheClearListener cacheListener;
    public final FbUserSession userSession;
    public final CollectionLogger logger;
    /**
     * It is cast to PrimaryKeyExtractor at every use, so it must be one.
     */
    public final KeyExtractor primaryKeyExtractor;
    /**
     * Filled by append and kept current by update; addToBlackList reads it to turn a cache id into
     * a primary key. clear does not empty it.
     */
    public final Map primaryKeyByCacheId;
    /**
     * Primary keys hidden from the snapshot while their entries stay stored. Nothing here removes
     * them, and clear leaves them, so hidden keys stay hidden after a clear.
     */
    public final Set blackList;
    /**
     * Holds the latest immutable list; readers see either the old or the new list, never one half
     * built.
     */
    public final AtomicReference snapshot;
    /**
     * A LinkedHashMap, so the snapshot follows first-insertion order, and re-putting an existing
     * key keeps its position.
     */
    public final Map entries;

    public StatefulUICollection(FbUserSession fbUserSession, CollectionLogger collectionLogger, KeyExtractor keyExtractor, CacheClearListener cacheClearListener) {
        this.userSession = fbUserSession;
        this.primaryKeyExtractor = keyExtractor;
        this.logger = collectionLogger;
        this.cacheListener = cacheClearListener;
        this.entries = new LinkedHashMap();
        this.primaryKeyByCacheId = new HashMap();
        this.blackList = new HashSet();
        this.snapshot = new AtomicReference(ImmutableList.of());
        FeedMediaCache.store(this);
    }

    private final synchronized void rebuildSnapshot() {
        // With no blacklist, all values are copied directly; otherwise each item's primary key is
        // checked.
        if (this.blackList.isEmpty()) {
            this.snapshot.set(ImmutableList.copyOf(this.entries.values()));
        } else {
            ImmutableList.Builder builder = ImmutableList.builder();
            Iterator valueIterator = ObjectUtils.valueIterator(this.entries);
            while (valueIterator.hasNext()) {
                Object item = valueIterator.next();
                if (!this.blackList.contains(((PrimaryKeyExtractor) this.primaryKeyExtractor).primaryKey(item))) {
                    builder.add(item);
                }
            }
            this.snapshot.set(builder.build());
        }
    }

    public final synchronized void addToBlackList(String cacheId) {
        TraceSection.begin("CSRStatefulUICollection.addToBlackList", 558831255);
        try {
            String primaryKey = (String) this.primaryKeyByCacheId.get(cacheId);
            // An unknown cache id or an empty mapping logs a warning, but the snapshot is still
            // rebuilt.
            if (primaryKey == null || primaryKey.length() == 0) {
                CsrLogger.warnFormat("CSRStatefulUICollection", "AddToBlackList gets null primary key from cache id: %s", cacheId);
            } else {
                this.blackList.add(primaryKey);
            }
            rebuildSnapshot();
            getSnapshot();
        } catch (Throwable th) {
            TraceSection.end(-2099033981);
            throw th;
        }
        TraceSection.end(-1921855176);
    }

    public final boolean append(ImmutableList immutableList) {
        // The input goes through FeedCache.csrInput and ReelsAds.filter before the lock is taken.
        immutableList = (ImmutableList) ReelsAds.filter(FeedCache.csrInput(this, immutableList));
        boolean changed;
        synchronized (this) {
            TraceSection.begin("CSRStatefulUICollection.append", -1109483443);
            try {
                int size = immutableList.size();
                changed = false;
                for (int i = 0; i < size; i++) {
                    Object item = immutableList.get(i);
                    PrimaryKeyExtractor primaryKeyExtractor = (PrimaryKeyExtractor) this.primaryKeyExtractor;
                    // A null item throws, and items earlier in the list stay stored without a
                    // snapshot rebuild.
                    if (item == null) {
                        _0k5.A0F(item);
                        throw ThrowHelper.createAndThrow();
                    }
                    String primaryKey = primaryKeyExtractor.primaryKey(item);
                    String cacheId = primaryKeyExtractor.cacheId(item);
                    // An existing key is overwritten in place and does not set changed.
                    if (!this.entries.containsKey(primaryKey)) {
                        // countsAsNew sees the size before this item is added.
                        boolean countsAsNew = primaryKeyExtractor.countsAsNew(this.entries.size(), item);
                        this.logger.logEvent(primaryKey, null, null, null, null, "CSRStatefulUICollection", "CSRUIPool.onAppend", "primaryKey", null, null, null, null);
                        CacheClearListener cacheClearListener = this.cacheListener;
                        if (cacheClearListener != null) {
                            _0k5.A0G((CsrItem) item, 1);
                            // The cache is cleared for every new key, including ones then skipped
                            // because they do not count as new.
                            CacheClearer.clearCache(cacheClearListener.cacheClearer);
                        }
                        // New items that do not count as new are skipped entirely.
                        if (!countsAsNew) {
                            continue;
                        }
                        changed = true;
                    }
                    this.entries.put(primaryKey, item);
                    // Items with a null or empty cache id get no mapping, so addToBlackList cannot
                    // reach them.
                    if (!(cacheId == null || cacheId.length() == 0)) {
                        this.primaryKeyByCacheId.put(cacheId, primaryKey);
                    }
                }
                // The snapshot is rebuilt once for the whole batch, not per item.
                rebuildSnapshot();
                this.logger.logEvent(this.entries.size(), null, null, null, null, "CSRStatefulUICollection", "CSRUIPool.onPostAppend", "collectionSize", null, null, null, null);
            } catch (Throwable th) {
                TraceSection.end(-1062946912);
                throw th;
            }
            TraceSection.end(617135695);
        }
        // True only when at least one new key that counts as new was stored.
        return changed;
    }

    public final ImmutableList appendAndGet(ImmutableList immutableList) {
        // Filtering happens here and again inside append. The lock is reentrant, so the nested
        // append runs under the same lock, and the returned snapshot includes exactly this append.
        immutableList = (ImmutableList) ReelsAds.filter(immutableList);
        synchronized (this) {
            TraceSection.begin("CSRStatefulUICollection.appendAndGet", 440825625);
            try {
                append(immutableList);
                immutableList = getSnapshot();
            } catch (Throwable th) {
                TraceSection.end(-1596554830);
                throw th;
            }
            TraceSection.end(-933656959);
        }
        return immutableList;
    }

    public final ImmutableList getSnapshot() {
        Object current = this.snapshot.get();
        _0k5.A0B(current);
        return (ImmutableList) current;
    }

    public final ImmutableList replaceAll(ImmutableList immutableList) {
        immutableList = (ImmutableList) ReelsAds.filter(immutableList);
        synchronized (this) {
            TraceSection.begin("CSRStatefulUICollection.replaceAll", -560500531);
            try {
                // The snapshot taken before clearing is what the caller gets back, not the new
                // contents.
                ImmutableList snapshot = getSnapshot();
                clear();
                append(immutableList);
                immutableList = snapshot;
            } catch (Throwable th) {
                TraceSection.end(-1402569668);
                throw th;
            }
            TraceSection.end(-839056007);
        }
        return immutableList;
    }

    public final void update(Object item) {
        // Ads are ignored without taking the lock.
        if (!ReelsAds.isAd(item)) {
            synchronized (this) {
                TraceSection.begin("CSRStatefulUICollection.update", -1007400943);
                int endMarker;
                try {
                    PrimaryKeyExtractor primaryKeyExtractor = (PrimaryKeyExtractor) this.primaryKeyExtractor;
                    String primaryKey = primaryKeyExtractor.primaryKey(item);
                    Object previous = this.entries.get(primaryKey);
                    // update never inserts; an unknown key changes nothing and skips the rebuild.
                    if (previous == null) {
                        endMarker = 1384342879;
                    } else {
                        this.logger.logEvent(primaryKey, null, null, null, null, "CSRStatefulUICollection", "CSRUIPool.onUpdate", "primaryKey", null, null, null, null);
                        this.entries.put(primaryKey, item);
                        String oldCacheId = primaryKeyExtractor.cacheId(previous);
                        String newCacheId = primaryKeyExtractor.cacheId(item);
                        // The old cache id mapping is dropped before the new one is added. If both
                        // ids are "a", the mapping is removed and then put back.
                        if (!(oldCacheId == null || oldCacheId.length() == 0)) {
                            this.primaryKeyByCacheId.remove(oldCacheId);
                        }
                        if (!(newCacheId == null || newCacheId.length() == 0)) {
                            this.primaryKeyByCacheId.put(newCacheId, primaryKey);
                        }
                        rebuildSnapshot();
                        FeedCache.csrInput(this, item);
                        endMarker = 1583513823;
                    }
                } catch (Throwable th) {
                    TraceSection.end(-124849654);
                    throw th;
                }
                TraceSection.end(endMarker);
            }
        }
    }

    public final synchronized ImmutableList updateAndGet(Object item) {
        TraceSection.begin("CSRStatefulUICollection.updateAndGet", -628481633);
        ImmutableList result;
        try {
            // Because this method holds the lock, no other writer can run between the update and
            // the snapshot read.
            update(item);
            result = getSnapshot();
        } catch (Throwable th) {
            TraceSection.end(-1340975276);
            throw th;
        }
        TraceSection.end(-661115709);
        return result;
    }

    public final synchronized void clear() {
        TraceSection.begin("CSRStatefulUICollection.clear", -1462693862);
        try {
            // Only entries are emptied; primaryKeyByCacheId and blackList keep their contents.
            this.entries.clear();
            CacheClearListener cacheClearListener = this.cacheListener;
            if (cacheClearListener != null) {
                CacheClearer.clearCache(cacheClearListener.cacheClearer);
            }
            rebuildSnapshot();
        } catch (Throwable th) {
            TraceSection.end(-1580192545);
            throw th;
        }
        TraceSection.end(1376168883);
    }
}
