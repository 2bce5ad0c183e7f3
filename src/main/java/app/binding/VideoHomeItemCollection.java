/*
 * Keeps an ordered list of video-home items in an ItemStore and tells a set of lazily resolved
 * listeners about insertions, replacements and removals. addItem, addItems and addPlaylistItems
 * add items. When the constructor read a non-negative cap threshold from the player config, each
 * of them first calls applyCap under the store lock. applyCap drops a block of items from the
 * front of the store, shifts the requested insert position, and logs index drift or a deferred
 * high-water mark. Story, story-change and media updates scan a snapshot of the store, match items
 * by cached ids, replace them through ItemStore.setItem or setItemAt, and recurse into each item's
 * child collection. The shared state is the store guarded by store.lock, three atomic counters,
 * and the cap settings copied into CappingState.
 */
package app.binding;

import com.facebook.graphql.model.GraphQLStory;
import com.facebook.graphql.modelutil.BaseModelWithTree;
import com.facebook.max.mod.ReelsAds;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class VideoHomeItemCollection implements Iterable, ItemCollection {
    public final ItemLock lock;
    public final PlayerAdapter playerAdapter;
    /**
     * Lazily yields the Logger used for capping events; it may be null, and applyCap then skips
     * all logging.
     */
    public final Lazy loggerProvider;
    /**
     * applyCap only reaches its removal branch when this is not null by Nulls.isNull; otherwise it
     * goes straight to the deferred high-water logging.
     */
    public final Function0 skipCheck;
    /**
     * A negative value turns capping off, so addItem, addItems and addPlaylistItems insert without
     * calling applyCap. It stays -1 unless an adapter with a valid config was given and capping
     * was not bypassed.
     */
    public int itemCapThreshold;
    /**
     * This is the upper bound on items dropped per applyCap call. It is further clamped to the
     * number of items past the excluded first slot.
     */
    public int maxRemovalCount;
    /**
     * When true, index 0 is kept and removal starts at index 1.
     */
    public boolean excludeFirstItem;
    /**
     * When false, each cap that removes items also clears pendingStories and pendingItems.
     */
    public boolean preserveAdState;
    /**
     * Running total of items dropped by applyCap. A config flag decides whether the total grows
     * before or after the drift event is built, so the logged removed_items_offset may or may not
     * include the current cap.
     */
    public final AtomicInteger removedItemsOffset;
    /**
     * Counts dropped items that carry a story and are not placeholders.
     */
    public final AtomicInteger storyCount;
    /**
     * Incremented once per applyCap call that actually removes items.
     */
    public final AtomicInteger capEventCount;
    /**
     * applyCap reads this but does not write it. When it is true and a config flag is on, applyCap
     * takes the deferred high-water path instead of removing items.
     */
    public volatile boolean capPending;
    /**
     * Holds a copy of the four cap settings plus the focus-drift snapshot, the deferral counters
     * and the logger used for event fields.
     */
    public final CappingState cappingState;
    /**
     * When its pending collection is non-empty, applyCap removes nothing and runs its onDeferred
     * callback instead.
     */
    public final DeferredState deferredState;
    public final List pendingItems;
    public final ItemStore itemStore;
    /**
     * Each entry is a Lazy that resolves to a CollectionListener on every dispatch. The
     * copy-on-write set lets listeners change during a dispatch without breaking the iteration.
     */
    public final Set listeners;
    public final List pendingStories;

    public VideoHomeItemCollection() {
        // 511 is 0x1FF, which sets all five override bits the main constructor tests. The result
        // is no adapter, no logger, default key and skip-check functions, and capping not
        // bypassed; without an adapter the threshold stays -1, so capping is off.
        this(null, null, null, null, 511, false);
    }

    public VideoHomeItemCollection(PlayerAdapter playerAdapter, Lazy loggerProvider, Function0 keyFactory, Function0 skipCheck, int flags, boolean forceBypassCapping) {
        ItemLock itemLock = new ItemLock(false);
        // Each set bit in flags replaces the matching argument: 0x10 and 0x20 clear the adapter
        // and logger, 0x40 and 0x100 put in default functions, and 0x80 forces bypassCapping to
        // false.
        PlayerAdapter adapter = (flags & 0x10) != 0 ? null : playerAdapter;
        Lazy lazySource = (flags & 0x20) != 0 ? null : loggerProvider;
        Function0 keyMaker = (flags & 0x40) != 0 ? new DefaultFunction(18) : keyFactory;
        boolean bypassCapping = (flags & 0x80) != 0 ? false : forceBypassCapping;
        Function0 capCheck = (flags & 0x100) != 0 ? new DefaultFunction(19) : skipCheck;
        ParamChecks.checkBothNotNull(keyMaker, 6, capCheck);

        this.lock = itemLock;
        this.playerAdapter = adapter;
        this.loggerProvider = lazySource;
        this.skipCheck = capCheck;
        // -1 is the "no cap" value that stays in place when capping is bypassed, there is no
        // adapter or config, or the config is invalid.
        int threshold = -1;
        itemCapThreshold = -1;
        removedItemsOffset = AtomicFactory.createCounter(0);
        storyCount = AtomicFactory.createCounter(0);
        capEventCount = AtomicFactory.createCounter(0);
        cappingState = new CappingState(adapter, lazySource);
        deferredState = new DeferredState(adapter);
        pendingItems = AppUtils.newList();
        PlayerConfig config = null;
        itemStore = new ItemStore(lazySource, keyMaker);
        listeners = new CopyOnWriteArraySet();
        pendingStories = AppUtils.newList();
        // config is only fetched here. So when capping is bypassed or there is no adapter, config
        // stays null, and the removal count, exclude-first flag and preserve flag below also fall
        // back to 0 or false.
        if (!bypassCapping && adapter != null) {
            config = adapter.getConfig();
            if (config != null) {
                if (!PlayerConfig.isValid(config)) {
                    threshold = -1;
                } else {
                    threshold = PlayerConfig.getInt(config, ConfigKeys.keyFor(config, 86), ConfigKeys.keyFor(config, 87));
                }
            }
        }
        itemCapThreshold = threshold;
        maxRemovalCount = (config != null && PlayerConfig.isValid(config)) ? PlayerConfig.getInt(config, ConfigKeys.keyFor(config, 84), ConfigKeys.keyFor(config, 85)) : 0;
        excludeFirstItem = (config != null && PlayerConfig.isValid(config)) ? PlayerConfig.getBool(config, ConfigKeys.keyFor(config, 80), 81) : false;
        boolean preserveState = false;
        if (config != null && PlayerConfig.isValid(config)) {
            preserveState = PlayerConfig.getBool(config, ConfigKeys.keyFor(config, 101), 102);
        }
        preserveAdState = preserveState;
        // CappingState keeps its own copy of these settings because its log events and high-water
        // check read them from there, not from this object.
        cappingState.threshold = itemCapThreshold;
        cappingState.removalCount = maxRemovalCount;
        cappingState.excludeFirst = excludeFirstItem;
        cappingState.preserveAd = preserveState;
    }

    /**
     * Removes the oldest items once the store has reached the cap threshold and returns how many were removed.
     * While capping is deferred, only the high-water mark of the store size is logged.
     */
    public static final int applyCap(VideoHomeItemCollection collection) {
        ItemStore store = collection.itemStore;
        int currentSize = store.size;
        int cap = collection.itemCapThreshold;

        // Callers only reach this with a non-negative threshold. Example: threshold 20 with 19
        // stored items returns 0 at once, while 20 items go on.
        if (currentSize >= cap) {
            if (!Nulls.isNull(collection.skipCheck)) {
                boolean requestInFlight = collection.capPending;
                boolean offsetAdded = true;
                PlayerAdapter adapter;
                PlayerConfig config;
                // This test fails only when a cap request is in flight and the adapter's valid
                // config has the deferral flag on. The code then skips removal and drops to the
                // high-water logging below.
                if (!requestInFlight || (adapter = collection.playerAdapter) == null
                        || (config = adapter.getConfig()) == null || !PlayerConfig.isValid(config)
                        || !PlayerConfig.getBoolValue(config, AtomicFactory.createTag(config, 131), 132)) {
                    DeferredState deferred = collection.deferredState;
                    // Items are removed only while deferred.pending is empty. Otherwise capping
                    // is deferred: the onDeferred callback runs if it is set, nothing is removed
                    // and callers see 0.
                    if (CollectionUtils.isEmpty(deferred.pending)) {
                        // Example: 12 items, excludeFirstItem true and maxRemovalCount 5 give
                        // startIndex 1 and endLimit 11. removalCount is 5, so indices 1 to 5 are
                        // targeted.
                        int startIndex = collection.excludeFirstItem ? 1 : 0;
                        int endLimit = store.size - startIndex;
                        // If maxRemovalCount is zero or smaller, nothing is removed. This value is
                        // still returned unchanged below, so callers may see zero or a negative
                        // count.
                        int removalCount = Math.min(collection.maxRemovalCount, endLimit);

                        if (removalCount > 0) {
                            CappingState state = collection.cappingState;
                            int sizeBefore = store.size;
                            // Clears any snapshot left over from an earlier call, so the drift
                            // check below only sees a snapshot taken in this call.
                            state.driftSnapshot = null;

                            // Remember the focused item so that a shifted index can be reported after the cap
                            recordFocus:
                            {
                                // Once a drift event has been logged, driftCheckDone stays true
                                // and focus is no longer recorded. So at most one drift event is
                                // reported for each CappingState.
                                if (!state.driftCheckDone) {
                                    Function0 indexSupplier = state.indexSupplier;
                                    if (indexSupplier != null) {
                                        int focusedIndex = Suppliers.getAsInt(indexSupplier);
                                        if (focusedIndex >= 0) {
                                            int expected;
                                            // Items before startIndex are not touched, so their
                                            // index does not change. Example: with startIndex 1,
                                            // removalCount 5 and focused index 8, the expected
                                            // index after the cap is 3.
                                            if (focusedIndex < startIndex) {
                                                expected = focusedIndex;
                                            } else {
                                                // The focused item itself is removed by the cap
                                                if (focusedIndex < startIndex + removalCount) {
                                                    break recordFocus;
                                                }
                                                expected = focusedIndex - removalCount;
                                            }

                                            PlayerAdapter stateAdapter = state.playerAdapter;
                                            if (stateAdapter != null) {
                                                PlayerConfig stateConfig = stateAdapter.getConfig();
                                                if (stateConfig != null && PlayerConfig.isValid(stateConfig)) {
                                                    CachedFlag flag = PlayerConfig.getCachedFlag(stateConfig);
                                                    boolean enabled;
                                                    // The gate is checked once and its result is cached
                                                    // in the config's CachedFlag. Later calls reuse
                                                    // flag.value.
                                                    if (!flag.resolved) {
                                                        enabled = Gatekeeper.isEnabled(Gates.CAPPING, flag.source, 72340078390939203L);
                                                        flag.value = enabled;
                                                        flag.resolved = true;
                                                    } else {
                                                        enabled = flag.value;
                                                    }
                                                    if (enabled) {
                                                        int position = ListAccess.toPosition(focusedIndex);
                                                        VideoItem item = (VideoItem) ListUtils.getOrNull(ItemStore.snapshot(store), position);
                                                        if (item != null) {
                                                            String cacheId = item.getCacheId();
                                                            if (cacheId != null) {
                                                                state.driftSnapshot = new CappingSnapshot(
                                                                        cacheId, focusedIndex, expected,
                                                                        sizeBefore, removalCount, startIndex
                                                                );
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            PlayerAdapter currentAdapter = collection.playerAdapter;
                            PlayerConfig currentConfig;
                            // With this config flag on, the offset grows before the drift event
                            // reads it. Otherwise offsetAdded turns false and the offset grows
                            // only after logging.
                            if (currentAdapter != null && (currentConfig = currentAdapter.getConfig()) != null && PlayerConfig.isValid(currentConfig)
                                    && PlayerConfig.getBoolValue(currentConfig, AtomicFactory.createTag(currentConfig, 151), 152)) {
                                collection.removedItemsOffset.addAndGet(removalCount);
                            } else {
                                offsetAdded = false;
                            }

                            // ItemStore.subList gives the range from startIndex up to startIndex
                            // plus removalCount as a list. From here on it is treated as the
                            // removed items and dispatched to listeners with the CAPPED tag.
                            ArrayList removed = store.subList(startIndex, startIndex + removalCount);
                            dispatchItemsInserted(collection, MetricIds.CAPPED, removed);
                            if (!collection.preserveAdState) {
                                collection.pendingStories.clear();
                                collection.pendingItems.clear();
                            }
                            AtomicInteger capEvents = collection.capEventCount;
                            capEvents.incrementAndGet();

                            // Taken after the dispatch, so the expected-index lookup and
                            // size_after reflect the store as it now stands.
                            ImmutableList itemsAfter = ItemStore.snapshot(store);
                            AtomicInteger removedOffset = collection.removedItemsOffset;
                            int removedOffsetVal = removedOffset.get();
                            int capEventCountVal = capEvents.get();
                            CappingSnapshot snapshot = state.driftSnapshot;
                            if (snapshot != null) {
                                state.driftSnapshot = null;
                                int expectedIdx = snapshot.expectedIndex;
                                VideoItem expectedItem = (VideoItem) ListUtils.getOrNull(itemsAfter, expectedIdx);
                                String expectedCacheId = expectedItem != null ? expectedItem.getCacheId() : null;
                                String originalCacheId = snapshot.cacheId;

                                // A drift event is logged only if the item at the expected index
                                // no longer has the cache id recorded before the cap.
                                if (!Preconditions.areEqual(expectedCacheId, originalCacheId)) {
                                    state.driftCheckDone = true;
                                    int foundIndex = -1;
                                    int idx = 0;
                                    // Linear search for the recorded cache id. foundIndex stays -1
                                    // if the item is gone, which also makes item_found_after_cap
                                    // false.
                                    for (Iterator it = itemsAfter.iterator(); it.hasNext(); idx++) {
                                        VideoItem item = (VideoItem) it.next();
                                        String cid = item.getCacheId();
                                        if (Preconditions.areEqual(cid, originalCacheId)) {
                                            foundIndex = idx;
                                            break;
                                        }
                                    }

                                    Lazy loggerProvider = state.logger;
                                    Logger logger = null;
                                    if (loggerProvider != null) {
                                        logger = (Logger) loggerProvider.getValue();
                                    }
                                    if (logger != null) {
                                        LogEvent event = logger.createEvent("videohome_capping_index_drift", 817902319);
                                        if (event != null) {
                                            String behavior;
                                            event.put("focused_index_before", String.valueOf(snapshot.focusedIndex));
                                            event.put("expected_index_after", String.valueOf(expectedIdx));
                                            LogFields.putInt(event, "actual_index_after", foundIndex);
                                            // Example: expected index 3 with the item found at 4
                                            // gives a shift_error of 1. If the item was not found,
                                            // the value is -1 minus the expected index.
                                            event.put("shift_error", String.valueOf(foundIndex - expectedIdx));
                                            event.put("item_found_after_cap", String.valueOf(foundIndex >= 0));
                                            event.put("size_before", String.valueOf(snapshot.sizeBefore));
                                            event.put("size_after", String.valueOf(itemsAfter.size()));
                                            event.put("items_removed", String.valueOf(snapshot.itemsRemoved));
                                            String skippedStr = String.valueOf(snapshot.excludedCount);
                                            event.put(StringKeys.lookup(114), skippedStr);
                                            event.put("item_cap_threshold", String.valueOf(state.threshold));
                                            event.put("item_cap_removal_count", String.valueOf(state.removalCount));
                                            event.put("exclude_first_item_for_capping", String.valueOf(state.excludeFirst));
                                            LogFields.putInt(event, "removed_items_offset", removedOffsetVal);
                                            LogFields.putInt(event, "cap_event_count", capEventCountVal);
                                            PlayerAdapter stateAdapter = state.playerAdapter;
                                            if (stateAdapter == null || (behavior = stateAdapter.getBehaviorName()) == null) {
                                                behavior = "null";
                                            }
                                            event.put("player_behavior", behavior);
                                            event.report();
                                        }
                                    }
                                }
                            }

                            if (!offsetAdded) {
                                removedOffset.addAndGet(removalCount);
                            }

                            // Counts only removed items that have a story and are not
                            // placeholders. The check that the count went negative guards against
                            // int overflow.
                            Iterator iterator = removed.iterator();
                            int storyMatchCount = 0;
                            while (iterator.hasNext()) {
                                CollectionItem item = (CollectionItem) iterator.next();
                                GraphQLStory story = ((StoryHolder) item).getStory();
                                if (story != null && !item.isPlaceholder() && ++storyMatchCount < 0) {
                                    Counts.throwCountOverflow();
                                    throw ErrorFactory.createAndThrow();
                                }
                            }
                            collection.storyCount.addAndGet(storyMatchCount);
                        }
                        return removalCount;
                    }
                    // Deferred path: the callback runs if one is set, and the method returns 0
                    // whether or not it exists.
                    Function0 callback = deferred.onDeferred;
                    if (callback != null) {
                        callback.invoke();
                        return 0;
                    }
                    return 0;
                }
            }

            CappingState state = collection.cappingState;
            int current = store.size;
            int offset = collection.removedItemsOffset.get();
            // Counts every call that reaches the deferred path, whether or not an event gets
            // logged.
            int deferredCount = state.deferredCount.incrementAndGet();

            // getAndAccumulate stores the new maximum and returns the previous one. An event fires
            // only on a new high that is at least threshold plus removal count. Example: threshold
            // 20, removal 5, previous max 24 and size 25 logs an overshoot of 5.
            if (current > state.highWaterMark.getAndAccumulate(current, IntOps.MAX)
                    && current >= state.threshold + state.removalCount) {
                Lazy loggerProvider = state.logger;
                Logger logger = null;
                if (loggerProvider != null) {
                    logger = (Logger) loggerProvider.getValue();
                }
                if (logger != null) {
                    LogEvent event = logger.createEvent("videohome_capping_deferred_high_water_mark", 817902319);
                    if (event != null) {
                        String behavior;
                        LogFields.putInt(event, "max_size_while_deferred", current);
                        event.put("overshoot", String.valueOf(current - state.threshold));
                        LogFields.putInt(event, "cap_deferred_count", deferredCount);
                        event.put("item_cap_threshold", String.valueOf(state.threshold));
                        event.put("item_cap_removal_count", String.valueOf(state.removalCount));
                        LogFields.putInt(event, "removed_items_offset", offset);
                        event.put("exclude_first_item_for_capping", String.valueOf(state.excludeFirst));
                        event.put("preserve_ad_state_for_capping", String.valueOf(state.preserveAd));
                        PlayerAdapter stateAdapter = state.playerAdapter;
                        if (stateAdapter == null || (behavior = stateAdapter.getBehaviorName()) == null) {
                            behavior = "null";
                        }
                        event.put("player_behavior", behavior);
                        event.report();
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public final Iterator iterator() {
        // Iterates over the list returned by ItemStore.snapshot, not over the store's live list.
        return getItems(this).listIterator();
    }

    public static ImmutableList getItems(VideoHomeItemCollection collection) {
        return ItemStore.snapshot(collection.itemStore);
    }

    /**
     * Runs before the item goes into the store, and outside the store lock, so listeners see
     * onItemAdding ahead of the insertion.
     */
    public static final void notifyListenersAdded(CollectionItem item, VideoHomeItemCollection collection) {
        Set listeners = collection.listeners;
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            Lazy listenerRef = (Lazy) iterator.next();
            CollectionListener listener = (CollectionListener) listenerRef.getValue();
            listener.onItemAdding(item);
        }
    }

    public static final void addItemAt(CollectionItem item, VideoHomeItemCollection collection, int position) {
        notifyListenersAdded(item, collection);

        ItemStore store = collection.itemStore;
        synchronized (store.lock) {
            // The item goes at the index returned by recordEdit, not at position itself.
            int edit = ItemStore.recordEdit(store, "add", position);
            List items = store.items;
            items.add(edit, item);
            ItemStore.markChanged(store);
        }
    }

    /**
     * For each item, every listener gets onItemsInserted with the given tag. onStoryAdded follows
     * if the item has a story, and onMediaAdded if it is a MediaHolder with media. Child
     * collections are walked with the same tag. Every item must be a StoryHolder or the cast
     * fails. The capping and removal paths call this with the CAPPED and REMOVED tags.
     */
    public static final void dispatchItemsInserted(VideoHomeItemCollection collection, Integer position, Collection items) {
        Preconditions.checkNotNullParameter(items, 0);
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            CollectionItem item = (CollectionItem) iterator.next();
            Set listeners = collection.listeners;
            Iterator itemInsertedIter = listeners.iterator();
            while (itemInsertedIter.hasNext()) {
                Lazy listenerRef = (Lazy) itemInsertedIter.next();
                CollectionListener listener = (CollectionListener) listenerRef.getValue();
                listener.onItemsInserted(item, position);
            }
            GraphQLStory story = ((StoryHolder) item).getStory();
            if (story != null) {
                Iterator storyAddedIter = listeners.iterator();
                while (storyAddedIter.hasNext()) {
                    Lazy listenerRef = (Lazy) storyAddedIter.next();
                    CollectionListener listener = (CollectionListener) listenerRef.getValue();
                    listener.onStoryAdded(story);
                }
            }
            if (item instanceof MediaHolder) {
                MediaModel media = ((MediaHolder) item).getMedia();
                if (media != null) {
                    Iterator mediaAddedIter = listeners.iterator();
                    while (mediaAddedIter.hasNext()) {
                        Lazy listenerRef = (Lazy) mediaAddedIter.next();
                        CollectionListener listener = (CollectionListener) listenerRef.getValue();
                        listener.onMediaAdded(media);
                    }
                }
            }
            if (item.hasChildren()) {
                Collection childItems = getItems(item.getChildren());
                dispatchItemsInserted(collection, position, childItems);
            }
        }
    }

    /**
     * Like addAllItems, but it inserts at an index from recordEdit. All listeners are told about
     * every item before any is inserted.
     */
    private final boolean addAllAt(int position, Collection items) {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            CollectionItem item = (CollectionItem) iterator.next();
            notifyListenersAdded(item, this);
        }

        ItemStore store = this.itemStore;
        synchronized (store.lock) {
            int insertIndex = ItemStore.recordEdit(store, "addAll", position);
            List itemList = store.items;
            boolean changed = itemList.addAll(insertIndex, items);
            ItemStore.markChanged(store);
            return changed;
        }
    }

    /**
     * With an active player config, it builds the replacement from the given item and asks
     * ItemStore.setItem to swap it in at index. onItemsChanged is sent only if that succeeds.
     * Otherwise it reads the item currently at index from a fresh snapshot, builds the replacement
     * from that, and hands it to setItemAt, which sends its own notification. Items that are
     * neither updatable kind give false.
     */
    private final boolean applyStoryUpdate(StoryChange change, CollectionItem item, int index) {
        boolean result = false;
        PlayerAdapter adapter = this.playerAdapter;
        if (adapter != null) {
            PlayerConfig cfg = adapter.getConfig();
            if (cfg != null && cfg.isActive()) {
                CollectionItem updated;
                if (item instanceof StoryUpdatable) {
                    updated = ((StoryUpdatable) item).applyTo(change);
                } else if (item instanceof ShareableStoryItem) {
                    updated = ((ShareableStoryItem) item).applyTo(change);
                } else {
                    return false;
                }

                result = this.itemStore.setItem(item, updated, index);
                if (result) {
                    Iterator iterator = this.listeners.iterator();
                    while (iterator.hasNext()) {
                        Lazy listenerRef = (Lazy) iterator.next();
                        CollectionListener listener = (CollectionListener) listenerRef.getValue();
                        listener.onItemsChanged();
                    }
                }
                return result;
            }
        }
        List items = getItems(this);
        CollectionItem fallback = (CollectionItem) ListAccess.getAt(items, index);
        CollectionItem replaced;
        if (fallback instanceof StoryUpdatable) {
            replaced = ((StoryUpdatable) fallback).applyTo(change);
        } else if (fallback instanceof ShareableStoryItem) {
            replaced = ((ShareableStoryItem) fallback).applyTo(change);
        } else {
            return false;
        }
        return setItemAt(replaced, index);
    }

    /**
     * Appends at the end of the store without recordEdit or capping. Listeners get onItemAdding
     * for every item first.
     */
    public static final boolean addAllItems(VideoHomeItemCollection collection, Collection items) {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            CollectionItem item = (CollectionItem) iterator.next();
            notifyListenersAdded(item, collection);
        }
        ItemStore store = collection.itemStore;
        synchronized (store.lock) {
            List itemList = store.items;
            boolean changed = itemList.addAll(items);
            ItemStore.markChanged(store);
            return changed;
        }
    }

    /**
     * List.remove(int) throws for an index outside the list. The listener dispatch happens after
     * the lock is released.
     */
    public final void removeAt(int index) {
        ItemStore store = this.itemStore;
        CollectionItem removed;
        synchronized (store.lock) {
            List items = store.items;
            removed = (CollectionItem) items.remove(index);
            ItemStore.markChanged(store);
        }
        Set removedSet = Collections.singleton(removed);
        dispatchItemsInserted(this, MetricIds.REMOVED, removedSet);
    }

    public final void addItem(CollectionItem item, int position) {
        // Items that ReelsAds.playlistAd reports are dropped silently and no listener is told.
        if (ReelsAds.playlistAd(item)) {
            return;
        }

        int capThreshold = this.itemCapThreshold;
        if (capThreshold < 0) {
            addItemAt(item, this, position);
        } else {
            ItemStore store = this.itemStore;
            // applyCap and the insert share one hold of the store lock, so no other locked edit
            // can slip between them. The nested lock taken in addItemAt is allowed because Java
            // monitors are reentrant.
            synchronized (store.lock) {
                int capped = applyCap(this);
                // The position is shifted down by the number of items just capped and clamped at
                // 0. Example: position 10 with 5 capped inserts at 5, while position 3 with 5
                // capped inserts at 0.
                addItemAt(item, this, Math.max(0, position - capped));
            }
        }

        dispatchItemsAdded(this, Collections.singleton(item));
    }

    /**
     * Finds items whose story has the same cached id as the given story and swaps in a copy that
     * carries the new story. It then recurses into child collections. Returns true if anything
     * here or below was updated.
     */
    public final boolean updateStory(GraphQLStory story) {
        Preconditions.checkNotNullParameter(story, 0);
        ItemStore store = this.itemStore;
        ImmutableList snapshot = ItemStore.snapshot(store);
        Iterator iterator = snapshot.iterator();
        boolean updateResult = false;
        int index = 0;

        while (iterator.hasNext()) {
            Object itemHolder = iterator.next();
            int currentIndex = index + 1;
            // index cannot go negative unless the int counter overflows, and then this throws
            // instead of using a bad index.
            if (index < 0) {
                Counts.throwIndexOverflow();
                throw ErrorFactory.createAndThrow();
            }

            CollectionItem item = (CollectionItem) itemHolder;
            BaseModelWithTree storyContainer = ((StoryHolder) item).getStory();
            String containerId = storyContainer != null ? storyContainer.getCachedString(-433489160) : null;
            if (containerId != null) {
                String storyId = story.getCachedString(-433489160);
                if (Preconditions.areEqual(storyContainer.getCachedString(-433489160), storyId)) {
                    boolean isUpdated = false;
                    try {
                        PlayerAdapter adapter = this.playerAdapter;
                        PlayerConfig cfg;
                        // Active config: copy from the scanned item and set it through
                        // ItemStore.setItem. Otherwise the item is read again at the same index
                        // from a fresh snapshot and replaced through setItemAt.
                        if (adapter != null && (cfg = adapter.getConfig()) != null && cfg.isActive()) {
                            CollectionItem forkItem = item.withStory(story);
                            if (forkItem != null) {
                                boolean setResult = store.setItem(item, forkItem, index);
                                if (setResult) {
                                    Iterator listenIterator = this.listeners.iterator();
                                    while (listenIterator.hasNext()) {
                                        Lazy listenerRef = (Lazy) listenIterator.next();
                                        CollectionListener listener = (CollectionListener) listenerRef.getValue();
                                        listener.onItemsChanged();
                                    }
                                }
                                isUpdated = setResult;
                            }
                        } else {
                            List exposedItems = getItems(this);
                            Object maybeItem = exposedItems.get(index);
                            Preconditions.checkNotNull(maybeItem);
                            CollectionItem concreteItem = (CollectionItem) maybeItem;
                            CollectionItem withStoryInstance = concreteItem.withStory(story);
                            if (withStoryInstance != null) {
                                isUpdated = setItemAt(withStoryInstance, index);
                            }
                        }
                    } catch (UnsupportedOperationException ex) {
                        CsrLogger.error(
                                "VideoHomeItemCollection",
                                "Item does not support copying its story",
                                ex
                        );
                        isUpdated = false;
                    }

                    updateResult = updateResult || isUpdated;
                }
            }

            // Children are searched even when the parent item matched. Each child collection also
            // tells its own listeners.
            if (item.hasChildren()) {
                VideoHomeItemCollection childCollection = item.getChildren();
                boolean childUpdated = childCollection.updateStory(story);
                updateResult = updateResult || childUpdated;
            }

            index = currentIndex;
        }

        // Listeners get onStoryUpdated once per call, and only if some update here or in a child
        // took effect.
        if (updateResult) {
            Iterator notifyAll = this.listeners.iterator();
            while (notifyAll.hasNext()) {
                Lazy listenerRef = (Lazy) notifyAll.next();
                CollectionListener listener = (CollectionListener) listenerRef.getValue();
                listener.onStoryUpdated(story);
            }
        }

        return updateResult;
    }

    /**
     * For each item the order is: StoryUpdatable match, then the child collection, then
     * ShareableStoryItem match. Returns true if any step changed something.
     */
    public final boolean applyStoryChange(StoryChange change) {
        ImmutableList items = getItems(this);
        Iterator iterator = items.iterator();
        boolean changed = false;
        int index = 0;

        while (iterator.hasNext()) {
            Object element = iterator.next();
            int currentIndex = index + 1;
            if (index < 0) {
                Counts.throwIndexOverflow();
                throw ErrorFactory.createAndThrow();
            }

            CollectionItem item = (CollectionItem) element;
            // The item and index come from a snapshot taken at the start of the scan.
            // applyStoryUpdate may still read the store again by index.
            if (item instanceof StoryUpdatable) {
                if (((StoryUpdatable) item).appliesTo(change)) {
                    boolean updated = applyStoryUpdate(change, item, index);
                    changed = changed || updated;
                }
            }

            if (item.hasChildren()) {
                VideoHomeItemCollection child = item.getChildren();
                boolean childChanged = child.applyStoryChange(change);
                changed = changed || childChanged;
            }

            if (item instanceof ShareableStoryItem) {
                if (((ShareableStoryItem) item).appliesTo(change)) {
                    boolean updated = applyStoryUpdate(change, item, index);
                    changed = changed || updated;
                }
            }

            index = currentIndex;
        }

        return changed;
    }

    /**
     * Matches media by the cached nullable string under key 3355. An item whose media has no such
     * value is never matched. Replacement follows the same active-config or setItemAt split as
     * updateStory, and child collections are searched too.
     */
    public final boolean updateMedia(MediaModel media) {
        ItemStore store = this.itemStore;
        ImmutableList items = ItemStore.snapshot(store);
        Iterator iterator = items.iterator();
        boolean changed = false;
        int index = 0;

        while (iterator.hasNext()) {
            Object element = iterator.next();
            int currentIndex = index + 1;
            if (index < 0) {
                Counts.throwIndexOverflow();
                throw ErrorFactory.createAndThrow();
            }

            CollectionItem item = (CollectionItem) element;
            if (item instanceof MediaHolder) {
                MediaHolder holder = (MediaHolder) item;
                CachedModel currentMedia = holder.getMedia();
                if (currentMedia != null) {
                    String currId = currentMedia.getCachedNullableString(3355);
                    // equals on the item's non-null id means a null id on the incoming media never
                    // matches.
                    if (currId != null && currId.equals(media.getCachedNullableString(3355))) {
                        boolean updated = false;
                        PlayerAdapter adapter = this.playerAdapter;
                        PlayerConfig cfg;
                        if (adapter != null && (cfg = adapter.getConfig()) != null && cfg.isActive()) {
                            CollectionItem replaced = holder.withMedia(media);
                            updated = store.setItem(item, replaced, index);
                            if (updated) {
                                Iterator listenerIter = this.listeners.iterator();
                                while (listenerIter.hasNext()) {
                                    Lazy listenerRef = (Lazy) listenerIter.next();
                                    CollectionListener listener = (CollectionListener) listenerRef.getValue();
                                    listener.onItemsChanged();
                                }
                            }
                        } else {
                            List itemsList = ItemStore.snapshot(store);
                            CollectionItem listedItem = (CollectionItem) ListAccess.getAt(itemsList, index);
                            if (listedItem instanceof MediaHolder) {
                                CollectionItem replaced = ((MediaHolder) listedItem).withMedia(media);
                                updated = setItemAt(replaced, index);
                            }
                        }

                        changed = changed || updated;
                    }
                }
            }

            if (item.hasChildren()) {
                VideoHomeItemCollection child = item.getChildren();
                boolean childChanged = child.updateMedia(media);
                changed = changed || childChanged;
            }

            index = currentIndex;
        }

        return changed;
    }

    public final boolean removeItem(CollectionItem item) {
        Preconditions.checkNotNullParameter(item, 0);
        ItemStore store = this.itemStore;
        boolean isRemoved;
        synchronized (store.lock) {
            List items = store.items;
            // Removes only the first equal element, by List.remove(Object). The store is marked
            // changed even when nothing matched, but listeners are told only on an actual removal.
            isRemoved = items.remove(item);
            ItemStore.markChanged(store);
        }
        if (isRemoved) {
            Set removedSet = Collections.singleton(item);
            dispatchItemsInserted(this, MetricIds.REMOVED, removedSet);
        }
        return isRemoved;
    }

    /**
     * Replaces in place and returns false for items that ReelsAds.playlistAd reports, or for a
     * position at or past the end. A negative position makes List.set throw. onItemsChanged goes
     * out after the lock is released.
     */
    public final boolean setItemAt(CollectionItem item, int position) {
        if (ReelsAds.playlistAd(item)) {
            return false;
        }

        ItemStore store = this.itemStore;
        synchronized (store.lock) {
            List items = store.items;
            int size = items.size();
            if (position >= size) {
                return false;
            }
            items.set(position, item);
            ItemStore.markChanged(store);
        }

        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            Lazy listenerRef = (Lazy) iterator.next();
            CollectionListener listener = (CollectionListener) listenerRef.getValue();
            listener.onItemsChanged();
        }
        return true;
    }

    public final boolean addItems(Collection items) {
        Preconditions.checkNotNullParameter(items, 0);
        // Capping runs first so the new items are appended after the drop. The count applyCap
        // returns is not needed, because the items always go at the end.
        int capThreshold = this.itemCapThreshold;
        if (capThreshold >= 0) {
            ItemStore store = this.itemStore;
            synchronized (store.lock) {
                applyCap(this);
            }
        }

        boolean changed = addAllItems(this, items);
        // The added-items dispatch happens only when the list actually changed, such as a
        // non-empty input.
        if (changed) {
            dispatchItemsAdded(this, items);
        }
        return changed;
    }

    public final boolean addPlaylistItems(Collection playlistItems) {
        // Only the collection returned by ReelsAds.playlist is inserted. It goes at index 1 when
        // that collection is non-empty, and at 0 otherwise.
        Collection filtered = ReelsAds.playlist(playlistItems);
        int offset = CollectionUtils.isNotEmpty(filtered) ? 1 : 0;

        boolean result;
        if (this.itemCapThreshold < 0) {
            result = addAllAt(offset, filtered);
        } else {
            ItemStore store = this.itemStore;
            synchronized (store.lock) {
                int capped = applyCap(this);
                // Example: offset 1 with 5 items capped gives max(1, -5), which is 1. So the
                // insert index moves only if applyCap returns a negative count.
                result = addAllAt(Math.max(offset, -capped), filtered);
            }
        }

        if (result) {
            dispatchItemsAdded(this, filtered);
        }
        return result;
    }

    /**
     * In the first pass every listener gets onItemsRemoved for each item, and each item's children
     * are walked right away. The second pass then sends onStoryRemoved for items with a story, and
     * onMediaRemoved for media that have a non-null 3355 id. Child items reach this collection's
     * listeners, not their own collection's.
     */
    public static final void dispatchItemsAdded(VideoHomeItemCollection collection, Collection items) {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            CollectionItem item = (CollectionItem) iterator.next();
            Set listeners = collection.listeners;
            Iterator subIterator = listeners.iterator();
            while (subIterator.hasNext()) {
                Lazy listenerRef = (Lazy) subIterator.next();
                CollectionListener listener = (CollectionListener) listenerRef.getValue();
                listener.onItemsRemoved(item);
            }
            if (item.hasChildren()) {
                List childList = getItems(item.getChildren());
                dispatchItemsAdded(collection, childList);
            }
        }

        Iterator secondPassIter = items.iterator();
        while (secondPassIter.hasNext()) {
            StoryHolder holder = (StoryHolder) secondPassIter.next();
            GraphQLStory story = holder.getStory();
            if (story != null) {
                Set listeners = collection.listeners;
                Iterator storyRemovedIter = listeners.iterator();
                while (storyRemovedIter.hasNext()) {
                    Lazy listenerRef = (Lazy) storyRemovedIter.next();
                    CollectionListener listener = (CollectionListener) listenerRef.getValue();
                    listener.onStoryRemoved(story);
                }
            }
            if (holder instanceof MediaHolder) {
                MediaModel model = ((MediaHolder) holder).getMedia();
                if (model != null && model.getCachedNullableString(3355) != null) {
                    Set listeners = collection.listeners;
                    Iterator mediaRemovedIter = listeners.iterator();
                    while (mediaRemovedIter.hasNext()) {
                        Lazy listenerRef = (Lazy) mediaRemovedIter.next();
                        CollectionListener listener = (CollectionListener) listenerRef.getValue();
                        listener.onMediaRemoved(model);
                    }
                }
            }
        }
    }
}
