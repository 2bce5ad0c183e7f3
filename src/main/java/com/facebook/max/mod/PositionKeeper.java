/*
 * Saves and restores the scroll state of the tallest visible RecyclerView in the main tab
 * activity, and watches input in that activity and the reel viewer. arm wraps the window callback
 * in a dynamic proxy: any key or touch press closes the startup restore window, and each touch
 * press captures list state before the event is forwarded. There are two storage paths. capture,
 * walk and process keep per-list snapshots in memory and in shared preferences, while checkpoint
 * stores one Base64 parcel of the largest list through FeedCache. pulse runs restore and then a
 * throttled checkpoint, and every bookkeeping map is a static WeakHashMap, so entries go away with
 * their activity or view.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.WeakHashMap;

/**
 * Keeps the user's Home and list scroll positions across touches and process restarts by
 * checkpointing RecyclerView state and restoring it once the list is ready.
 */
public final class PositionKeeper {
    /**
     * Live list state per view, filled by process when capturing and consumed by its restore path;
     * each touch press clears it before recapturing.
     */
    private static final WeakHashMap<View, Parcelable> snapshots = new WeakHashMap<>();
    /**
     * The proxy installed for each activity, held weakly so arm can tell whether the window still
     * uses it.
     */
    private static final WeakHashMap<Activity, WeakReference<Window.Callback>> armed =
            new WeakHashMap<>();
    /**
     * Uptime deadline that restore reads as a finished startup restore while now is below it;
     * writing 0 makes that check false.
     */
    private static final WeakHashMap<Activity, Long> coldRestored = new WeakHashMap<>();
    /**
     * Uptime deadline of the startup restore window, set only on the first arm of an activity;
     * checkpoint stays blocked while any entry exists, even after the deadline.
     */
    private static final WeakHashMap<Activity, Long> coldWaiting = new WeakHashMap<>();
    /**
     * Lists already restored, so process will not apply the disk copy to them again.
     */
    private static final WeakHashMap<View, Boolean> diskRestored = new WeakHashMap<>();
    /**
     * Last geometry signature seen by stableLayout for each list.
     */
    private static final WeakHashMap<View, String> readyLayout = new WeakHashMap<>();
    /**
     * Uptime at which that signature was first seen.
     */
    private static final WeakHashMap<View, Long> readyAt = new WeakHashMap<>();
    /**
     * Number of checkpoint restores tried per activity, capped at four.
     */
    private static final WeakHashMap<Activity, Integer> restoreAttempts = new WeakHashMap<>();
    /**
     * Uptime of the last restore attempt, used to space attempts.
     */
    private static final WeakHashMap<Activity, Long> restoreAt = new WeakHashMap<>();
    /**
     * Uptime of the last checkpoint started by pulse, used for the one-second throttle.
     */
    private static final WeakHashMap<Activity, Long> checkpointAt = new WeakHashMap<>();
    /**
     * Uptime until which checkpointing is suppressed after a restore, so an in-flight scroll is
     * not saved as the new position.
     */
    private static final WeakHashMap<Activity, Long> settleUntil = new WeakHashMap<>();

    /**
     * Matches only the exact activity class name, so subclasses do not count.
     */
    private static boolean main(Activity activity) {
        return activity.getClass().getName().equals(
                "com.facebook.katana.activity.FbMainTabActivity");
    }

    private static boolean home(Activity activity) {
        // Fullscreen screens never count as home. The current tab object is read by reflection and
        // one of its long fields is compared with a fixed value, and any reflective failure yields
        // false.
        if (BackNavigation.fullscreen(activity)) return false;
        try {
            Object current = activity.getClass().getMethod("getCurrentTab").invoke(activity);
            if (current == null) return false;
            long tab = Class.forName("com.facebook.navigation.tabbar.state.model.TabTag")
                    .getField("A03").getLong(current);
            return tab == 4748854339L;
        } catch (Exception error) {
            return false;
        }
    }

    public static void arm(Activity activity) {
        // Only the main activity and the reel viewer are wrapped, and the mod menu never is.
        if (!main(activity) && !BackNavigation.isReelViewer(activity)) return;
        if (activity instanceof ModMenuActivity) return;
        Window window = activity.getWindow();
        Window.Callback callback = window.getCallback();
        WeakReference<Window.Callback> observed = armed.get(activity);
        // Returns when there is no callback or when the proxy is still installed. If something
        // replaced the callback, a new proxy wraps that replacement.
        if (callback == null || (observed != null && observed.get() == callback)) return;
        // Opens the 60-second startup window only on first arming. For example, arming at uptime
        // 10_000 keeps it open until 70_000.
        if (!armed.containsKey(activity)) {
            coldWaiting.put(activity, android.os.SystemClock.uptimeMillis() + 60_000L);
        }
        Window.Callback listener = (Window.Callback) Proxy.newProxyInstance(
                Window.Callback.class.getClassLoader(), new Class<?>[]{Window.Callback.class},
                (proxy, method, arguments) -> {
                    // A touch press or a key press ends the startup window so restore will not
                    // move the list under the user.
                    if (arguments != null && arguments.length > 0
                            && ("dispatchTouchEvent".equals(method.getName())
                            && arguments[0] instanceof MotionEvent
                            && ((MotionEvent) arguments[0]).getActionMasked() == MotionEvent.ACTION_DOWN
                            || "dispatchKeyEvent".equals(method.getName())
                            && arguments[0] instanceof KeyEvent
                            && ((KeyEvent) arguments[0]).getAction() == KeyEvent.ACTION_DOWN)) {
                        // Any user input ends the startup restore window.
                        coldRestored.put(activity, 0L);
                        coldWaiting.remove(activity);
                    }
                    if (arguments != null && arguments.length > 0
                            && "dispatchTouchEvent".equals(method.getName())
                            && arguments[0] instanceof MotionEvent
                            && ((MotionEvent) arguments[0]).getActionMasked()
                            == MotionEvent.ACTION_DOWN) {
                        // Stale snapshots go first, then capture refills them for the lists now on
                        // screen, and only then is the touch noted for back navigation and session
                        // state.
                        snapshots.clear();
                        capture(activity);
                        BackNavigation.touched(activity);
                        SessionState.userNavigation(activity);
                    }
                    // Every touch event, not only presses, goes to HeaderRefresh. When it claims
                    // the event, the host callback never sees it.
                    if (arguments != null && arguments.length > 0
                            && "dispatchTouchEvent".equals(method.getName())
                            && arguments[0] instanceof MotionEvent
                            && HeaderRefresh.touch(activity, (MotionEvent) arguments[0])) {
                        // HeaderRefresh handled the gesture; consume it.
                        return true;
                    }
                    // All other calls go to the callback that was wrapped when this proxy was
                    // made.
                    try {
                        return method.invoke(callback, arguments);
                    } catch (java.lang.reflect.InvocationTargetException error) {
                        // Unwraps the reflective wrapper so callers see the host's own exception.
                        throw error.getCause();
                    }
                });
        window.setCallback(listener);
        armed.put(activity, new WeakReference<>(listener));
        Log.d("FacebookMax", "window input observer installed or reattached");
    }

    private PositionKeeper() {}

    /**
     * Requests the Home list to return to its first item.
     */
    public static void scrollToStart(Activity activity) {
        // Calls the list's one-int method A14 with 0. If the method is missing, only a debug line
        // is logged.
        View list = largestList(activity.getWindow().getDecorView());
        if (list == null) return;
        try {
            list.getClass().getMethod("A14", int.class).invoke(list, 0);
        } catch (ReflectiveOperationException error) {
            Log.d("FacebookMax", "feed scroll-to-start unavailable: " + error.getClass().getSimpleName());
        }
    }

    private static View largestList(View view) {
        // A hidden view prunes its whole subtree.
        if (!view.isShown()) return null;
        // Only a RecyclerView taller than 160dp qualifies. Children replace it only when strictly
        // taller, so on equal heights the first one found in depth-first order wins. For example,
        // lists of 900 and 1200 px return the 1200 px one.
        View best = isRecycler(view) && view.getHeight() > ModStyle.dp(view.getContext(), 160)
                ? view : null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                View candidate = largestList(group.getChildAt(index));
                if (candidate != null && (best == null || candidate.getHeight() > best.getHeight()))
                    best = candidate;
            }
        }
        return best;
    }

    public static void forget() {
        forget(false);
    }

    public static void forgetFeed() {
        forget(true);
    }

    /**
     * With feed true, the Reel position keys survive; all other in-memory state and position583_
     * and position572_ keys are cleared.
     */
    private static void forget(boolean feed) {
        SessionState.forget(FeedHooks.applicationContext(), feed);
        FeedCache.forget();
        snapshots.clear();
        coldRestored.clear();
        coldWaiting.clear();
        diskRestored.clear();
        readyLayout.clear();
        readyAt.clear();
        restoreAttempts.clear();
        restoreAt.clear();
        checkpointAt.clear();
        settleUntil.clear();
        // Removes this module's position keys; a feed-only reset keeps the Reel position.
        android.content.SharedPreferences prefs = FeedHooks.prefs();
        // Without preferences, the in-memory state is still cleared but the stored keys remain.
        if (prefs == null) return;
        android.content.SharedPreferences.Editor editor = prefs.edit();
        // Removals are batched in the editor until apply, so iterating getAll's key set while
        // editing is fine.
        for (String key : prefs.getAll().keySet())
            if (key.startsWith("position583_") || key.startsWith("position572_")) {
                if (feed && (key.equals("position572_reel")
                        || key.equals("position572_reel_ms"))) continue;
                editor.remove(key);
            }
        editor.apply();
    }

    public static void capture(Activity activity) {
        // The tab is recorded for any main activity, even off home, but lists are walked only on
        // home.
        if (!FeedHooks.keepPosition() || !main(activity)) return;
        SessionState.captureTab(activity);
        if (!home(activity)) return;
        // With save false, walk makes process capture each qualifying list.
        walk(activity, activity.getWindow().getDecorView(), false, "root", false);
        checkpoint(activity);
    }

    public static void pulse(Activity activity) {
        // restore runs on every qualifying pulse. The checkpoint after it is throttled.
        if (main(activity) && home(activity) && activity.hasWindowFocus()
                && FeedHooks.keepPosition()) {
            restore(activity);
            long now = android.os.SystemClock.uptimeMillis();
            Long last = checkpointAt.get(activity);
            Long settling = settleUntil.get(activity);
            if (settling != null && now < settling) return;
            // At most one checkpoint per second. For example, after one at 5_000, a pulse at 5_600
            // skips and one at 6_000 proceeds.
            if (last != null && now - last < 1_000L) return;
            // The time is recorded before checkpoint runs, so a checkpoint that returns early
            // still counts toward the throttle.
            checkpointAt.put(activity, now);
            checkpoint(activity);
        }
    }

    private static void checkpoint(Activity activity) {
        View root = activity.getWindow().getDecorView();
        View list = largestList(root);
        // An empty or missing list would save a blank position.
        if (!(list instanceof ViewGroup) || ((ViewGroup) list).getChildCount() == 0) return;
        Long restored = coldRestored.get(activity);
        Long waiting = coldWaiting.get(activity);
        String encoded = FeedCache.restoredPosition();
        long now = android.os.SystemClock.uptimeMillis();
        Long settling = settleUntil.get(activity);
        if (settling != null && now < settling) return;
        // A pending startup restore must not be overwritten by the not-yet-restored list.
        if (encoded != null && !encoded.isEmpty()
                && (restored != null && now < restored || waiting != null)) return;
        Parcel parcel = Parcel.obtain();
        try {
            Parcelable state = (Parcelable) list.getClass()
                    .getMethod("onSaveInstanceState").invoke(list);
            if (state == null) return;
            // writeParcelable records the class name, so reading it back needs the list's class
            // loader.
            parcel.writeParcelable(state, 0);
            FeedCache.save(activity, null, android.util.Base64.encodeToString(
                    parcel.marshall(), android.util.Base64.NO_WRAP));
        } catch (Exception error) {
            Log.d("FacebookMax", "checkpoint unavailable: " + error.getClass().getSimpleName());
        } finally {
            parcel.recycle();
        }
    }

    public static void restore(Activity activity) {
        if (!FeedHooks.keepPosition() || !main(activity)) return;
        if (!home(activity)) return;
        long now = android.os.SystemClock.uptimeMillis();
        Long restored = coldRestored.get(activity);
        Long waitingUntil = coldWaiting.get(activity);
        String encoded = FeedCache.restoredPosition();
        View list = largestList(activity.getWindow().getDecorView());
        boolean mounted = list instanceof ViewGroup
                && ((ViewGroup) list).getChildCount() > 0;
        // restore works from the cached checkpoint only while the startup window is open.
        boolean waiting = waitingUntil != null && now < waitingUntil;
        boolean finished = restored != null && now < restored;
        if (encoded == null || encoded.isEmpty()) {
            // Without a cached checkpoint, fall back to the per-list snapshots.
            walk(activity, activity.getWindow().getDecorView(), true,
                    "root", finished || (waiting && mounted));
            return;
        }
        // Every gate must pass: open window, rows present, real content, geometry unchanged for a
        // second, and an adapter that can reach the saved position.
        if (!waiting || !mounted || !contentReady(list) || !stableLayout(list, now)
                || !adapterReady(list, encoded)) return;
        Integer attemptCount = restoreAttempts.get(activity);
        int attempts = attemptCount == null ? 0 : attemptCount;
        Long lastAttempt = restoreAt.get(activity);
        // Restore attempts are spaced at least two seconds apart.
        if (lastAttempt != null && now - lastAttempt < 2_000L) return;
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end, so it is rewound before reading.
            parcel.setDataPosition(0);
            Parcelable state = parcel.readParcelable(list.getClass().getClassLoader());
            Parcelable live = (Parcelable) list.getClass()
                    .getMethod("onSaveInstanceState").invoke(list);
            // The list already shows the saved anchor. The window closes only if the layout is
            // still stable, and the list is marked so process will not also apply a disk copy.
            if (sameAnchor(state, live)) {
                if (stableLayout(list, now)) {
                    coldWaiting.remove(activity);
                    coldRestored.put(activity, 0L);
                    diskRestored.put(list, true);
                    Log.i("FacebookMax", "Home anchor stable; startup restore finished");
                }
                return;
            }
            // At most four restore attempts per activity.
            if (attempts >= 4) return;
            // Only real attempts count. Matching anchors and gated passes do not use up the limit.
            restoreAttempts.put(activity, attempts + 1);
            restoreAt.put(activity, now);
            Object recyclerState = state.getClass().getField("A00").get(state);
            Class<?> stateClass = recyclerState.getClass();
            // When the saved boolean A02 is set, the whole saved state is restored. Otherwise the
            // saved A01 is passed as the position and A00 as the offset to
            // scrollToPositionWithOffset.
            if (stateClass.getField("A02").getBoolean(recyclerState)) {
                list.getClass().getMethod("onRestoreInstanceState", Parcelable.class).invoke(list, state);
            } else {
                Object layout = Class.forName("androidx.recyclerview.widget.RecyclerView", true,
                        list.getClass().getClassLoader()).getField("mLayout").get(list);
                layout.getClass().getMethod("scrollToPositionWithOffset", int.class, int.class)
                        .invoke(layout, stateClass.getField("A01").getInt(recyclerState),
                                stateClass.getField("A00").getInt(recyclerState));
            }
            list.requestLayout();
            // Checkpoints pause for 1.5 seconds while the scroll applies. For example, an attempt
            // at 20_000 suppresses checkpoints until 21_500, and the next attempt waits until
            // 22_000.
            settleUntil.put(activity, now + 1_500L);
            Log.i("FacebookMax", "matching feed checkpoint position restored attempt="
                    + (attempts + 1));
        } catch (Exception error) {
            // Any failure closes the window, so a bad checkpoint is not retried on every pulse.
            coldWaiting.remove(activity);
            coldRestored.put(activity, 0L);
            Log.w("FacebookMax", "checkpoint restore unavailable: " + error.getClass().getSimpleName());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Reflective errors propagate to restore, which treats them as a failed attempt.
     */
    private static boolean sameAnchor(Parcelable saved, Parcelable live)
            throws ReflectiveOperationException {
        Object savedState = saved.getClass().getField("A00").get(saved);
        Object liveState = live.getClass().getField("A00").get(live);
        // Both nested states must exist and share a class. Then two int fields and one boolean
        // field must all be equal.
        if (savedState == null || liveState == null
                || savedState.getClass() != liveState.getClass()) return false;
        Class<?> stateClass = savedState.getClass();
        return stateClass.getField("A01").getInt(savedState)
                == stateClass.getField("A01").getInt(liveState)
                && stateClass.getField("A00").getInt(savedState)
                == stateClass.getField("A00").getInt(liveState)
                && stateClass.getField("A02").getBoolean(savedState)
                == stateClass.getField("A02").getBoolean(liveState);
    }

    private static boolean adapterReady(View list, String encoded) {
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable encodedState = parcel.readParcelable(list.getClass().getClassLoader());
            Object savedState = encodedState.getClass().getField("A00").get(encodedState);
            // The saved A01 value must index an existing adapter item.
            int position = savedState.getClass().getField("A01").getInt(savedState);
            Class<?> recyclerClass = Class.forName("androidx.recyclerview.widget.RecyclerView",
                    true, list.getClass().getClassLoader());
            Object adapter = recyclerClass.getField("A0E").get(list);
            int count = (Integer) adapter.getClass().getMethod("getItemCount").invoke(adapter);
            Object layout = recyclerClass.getField("mLayout").get(list);
            Class<?> layoutClass = Class.forName("androidx.recyclerview.widget.LinearLayoutManager",
                    true, list.getClass().getClassLoader());
            // Besides the range check, the list's A1Y call must return false, its A0L field must
            // be null, and the LinearLayoutManager must have no pending scroll (-1 means none) and
            // no pending saved state.
            return position >= 0 && position < count
                    && !(Boolean) recyclerClass.getMethod("A1Y").invoke(list)
                    && recyclerClass.getField("A0L").get(list) == null
                    && layoutClass.getField("mPendingScrollPosition").getInt(layout) == -1
                    && layoutClass.getField("mPendingSavedState").get(layout) == null;
        } catch (ReflectiveOperationException | RuntimeException error) {
            // A malformed or unreadable checkpoint counts as not ready.
            Log.d("FacebookMax", "Home adapter readiness unavailable: "
                    + error.getClass().getSimpleName());
            return false;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Geometry counts as stable only after an identical snapshot has been seen again one second
     * later, so each call both records and checks.
     */
    private static boolean stableLayout(View list, long now) {
        ViewGroup group = (ViewGroup) list;
        // A pending layout or no rows resets tracking, so the one-second wait starts over.
        if (list.isLayoutRequested() || group.getChildCount() == 0) {
            readyLayout.remove(list);
            readyAt.remove(list);
            return false;
        }
        View first = group.getChildAt(0);
        View last = group.getChildAt(group.getChildCount() - 1);
        // The signature covers list size, row count and the edges of the first and last rows, for
        // example "1080:2000:6:0:400:1800:2300".
        String signature = list.getWidth() + ":" + list.getHeight() + ":"
                + group.getChildCount() + ":" + first.getTop() + ":" + first.getBottom()
                + ":" + last.getTop() + ":" + last.getBottom();
        Long stableSince = readyAt.get(list);
        // A new or changed signature restarts the clock. For example, first seen at 3_000,
        // unchanged at 3_900 gives false, and at 4_000 gives true.
        if (!signature.equals(readyLayout.get(list)) || stableSince == null) {
            readyLayout.put(list, signature);
            readyAt.put(list, now);
            return false;
        }
        // Ready once the geometry has stayed identical for one second.
        return now - stableSince >= 1_000L;
    }

    private static boolean contentReady(View list) {
        ViewGroup group = (ViewGroup) list;
        for (int index = 0; index < group.getChildCount(); index++) {
            View child = group.getChildAt(index);
            // At least one row must have no text field in its subtree and at least two views
            // carrying text.
            if (!previewRow(child) && accessibleText(child) >= 2) return true;
        }
        return false;
    }

    private static boolean previewRow(View view) {
        // Any EditText at any depth marks the row.
        if (view instanceof EditText) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++)
                if (previewRow(group.getChildAt(index))) return true;
        }
        return false;
    }

    private static int accessibleText(View view) {
        // Nested lists add nothing, so their rows do not count toward the parent's row.
        if (isRecycler(view)) return 0;
        int result = 0;
        CharSequence description = view.getContentDescription();
        // A view counts at most once for itself, whether it has a non-blank description, text, or
        // both.
        if (description != null && description.toString().trim().length() > 0) result = 1;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) result = 1;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Stops scanning children once the count reaches two. A single child can still push
            // the total above two.
            for (int index = 0; index < group.getChildCount() && result < 2; index++)
                result += accessibleText(group.getChildAt(index));
        }
        return result;
    }

    /**
     * path holds the child indices from the decor view, for example "root_0_1_3", so lists without
     * ids still get distinct keys.
     */
    private static void walk(Activity activity, View view, boolean save, String path, boolean restore) {
        // Checks only this view's own visibility, unlike largestList's isShown.
        if (view.getVisibility() != View.VISIBLE) return;
        // Nested lists are also processed, since the recursion continues into a matched list.
        if (isRecycler(view) && view.getHeight() > ModStyle.dp(activity, 160)) {
            process(activity, view, save, path, restore);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(activity, group.getChildAt(i), save, path + "_" + i, restore);
            }
        }
    }

    /**
     * Matches by class name along the superclass chain, so subclasses count and no compile-time
     * RecyclerView type is needed.
     */
    private static boolean isRecycler(View view) {
        Class<?> type = view.getClass();
        while (type != null) {
            if (type.getName().equals("androidx.recyclerview.widget.RecyclerView")) return true;
            type = type.getSuperclass();
        }
        return false;
    }

    private static void process(Activity activity, View view, boolean save, String path, boolean allowDisk) {
        // The key combines the activity class, view id and path, so the same list reached by a
        // different child-index path gets a separate entry.
        String key = "position583_view_" + activity.getClass().getName() + "_" + view.getId() + "_" + path;
        try {
            // A save value of false means capture. State goes both to memory and to the
            // preferences file.
            if (!save) {
                Parcelable state = (Parcelable) view.getClass()
                        .getMethod("onSaveInstanceState").invoke(view);
                if (state == null) return;
                snapshots.put(view, state);
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeParcelable(state, 0);
                    activity.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).edit()
                            .putString(key, android.util.Base64.encodeToString(
                                    parcel.marshall(), android.util.Base64.NO_WRAP)).apply();
                } finally { parcel.recycle(); }
                Log.i("FacebookMax", "list position captured");
                return;
            }
            // A live snapshot is preferred; the disk copy is only consulted when allowed and
            // not yet restored for this view.
            Parcelable state = snapshots.remove(view);
            if (state == null && allowDisk && !diskRestored.containsKey(view)) {
                // Without rows there is nothing to restore into.
                if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0) return;
                String encoded = activity.getSharedPreferences("facebookmax_mod",
                        Activity.MODE_PRIVATE).getString(key, null);
                if (encoded == null) return;
                Parcel parcel = Parcel.obtain();
                try {
                    byte[] bytes = android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP);
                    parcel.unmarshall(bytes, 0, bytes.length);
                    parcel.setDataPosition(0);
                    state = parcel.readParcelable(view.getClass().getClassLoader());
                } finally { parcel.recycle(); }
            }
            if (state == null) return;
            view.getClass().getMethod("onRestoreInstanceState", Parcelable.class).invoke(view, state);
            // Marks the view after any successful restore, live or from disk, which blocks later
            // disk reads for it.
            diskRestored.put(view, true);
            Log.i("FacebookMax", "list position restored once");
        } catch (Exception error) {
            // Any reflective or parcel failure only logs, so one bad list does not stop the walk.
            Log.d("FacebookMax", "list state unavailable: " + error.getClass().getSimpleName());
        }
    }
}
