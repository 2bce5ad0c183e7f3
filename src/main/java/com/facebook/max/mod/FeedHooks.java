/*
 * Holds the switches the feed code consults before refreshing, clearing, tearing down or showing a
 * feed unit, based on the "facebookmax_mod" preferences. install() must run first: until then
 * prefs() is null, so keepPosition() is false and nothing is blocked or hidden. A pull or tap
 * refresh, or refreshNow(), opens a 15 s window in which FeedCache lets a "user_pull_to_refresh"
 * clear through. The most recently remembered loader is held weakly for saveFeed() and
 * refreshNow().
 */
package com.facebook.max.mod;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public final class FeedHooks {
    /**
     * Set only on the thread running refreshNow(), so keepPosition() is false just for that
     * thread's reload call.
     */
    private static final ThreadLocal<Boolean> manualRefresh = new ThreadLocal<>();
    private static volatile WeakReference<Object> loader = new WeakReference<>(null);
    private static volatile Context context; private static volatile long manualUntil; private static long lastManualAt;
    public static final AtomicInteger blockedRefreshes = new AtomicInteger(), removedAds = new AtomicInteger();
    private FeedHooks() {}

    public static void install(Context appContext) { context = appContext; FeedCache.context(appContext); }
    public static Context applicationContext() { return context; }
    public static SharedPreferences prefs() { return context==null?null:context.getSharedPreferences("facebookmax_mod",Context.MODE_PRIVATE); }
    /**
     * Defaults to true when the key is absent.
     */
    public static boolean keepPosition() { SharedPreferences prefs=prefs(); return prefs!=null&&prefs.getBoolean("keep_position",true)&&!Boolean.TRUE.equals(manualRefresh.get()); }

    public static boolean allowRefresh(Object request) {
        try { if(request!=null && request.getClass().getField("isManual").getBoolean(request)) {
                String cause=String.valueOf(request.getClass().getField("fetchFeedCauseName").get(request));
                // Pull and tap causes are always allowed and open the manual-clear window. Other
                // manual causes, non-manual requests and reflection failures fall back to
                // !keepPosition().
                if("pull_to_refresh".equals(cause) || "tap_to_refresh".equals(cause)) { beginManualRefresh(); Log.i("FacebookMax","native manual feed refresh allowed cause="+request.getClass().getField("fetchFeedCauseName").get(request)); return true; }
                return !keepPosition(); } } catch (ReflectiveOperationException ignored) {}
        return !keepPosition();
    }
    public static boolean allowManualClear(String reason) { return SystemClock.uptimeMillis()<=manualUntil && "user_pull_to_refresh".equals(reason); }
    private static synchronized void beginManualRefresh() {
        long now=SystemClock.uptimeMillis();
        // Calls less than 250 ms apart belong to the same manual refresh.
        if(lastManualAt==0||now-lastManualAt>250)PositionKeeper.forgetFeed();
        // For example, a call at uptime 1000 ms allows manual clears until 16000 ms.
        lastManualAt=now;manualUntil=now+15_000L;
    }
    public static void remember(Object feedLoader) { loader = new WeakReference<>(feedLoader); }

    public static boolean blockRefresh() {
        if(!keepPosition()) return false;
        Log.i("FacebookMax","automatic feed refresh blocked #"+blockedRefreshes.incrementAndGet());
        return true;
    }
    public static boolean blockTeardown() {
        if(!keepPosition()) return false;
        Log.i("FacebookMax","background feed teardown blocked");
        return true;
    }

    /**
     * The optional-unit check runs before the hide_ads switch, so suggestions, groups and stories
     * are hidden even when ad hiding is off.
     */
    public static boolean hideAd(Object edge) {
        SharedPreferences prefs=prefs();
        if(prefs==null||edge==null) return false;
        try { Object unit=edge.getClass().getMethod("getNode").invoke(edge); if(unit==null) return false;
            if(hideOptional(unit)) return true;
            if(!prefs.getBoolean("hide_ads",true)) return false;
            String type=unit.getClass().getName(); boolean ad=type.contains("GraphQLFBMultiAdsFeedUnit")||type.contains("GraphQLAdsFeedUnit");
            // For a plain story, a non-null A0g alone decides, regardless of the class-name match
            // above.
            if(type.equals("com.facebook.graphql.model.GraphQLStory")) ad=unit.getClass().getMethod("A0g").invoke(unit)!=null;
            if(ad) Log.i("FacebookMax","sponsored feed unit skipped #"+removedAds.incrementAndGet());
            return ad;
        } catch (ReflectiveOperationException ignored) { return false; }
    }

    public static boolean hideOptional(Object unit) {
        SharedPreferences prefs=prefs();
        if(prefs==null||unit==null)return false;
        String type=unit.getClass().getName();
        // The reported type name is used when available; otherwise the class name stands.
        try{type=String.valueOf(unit.getClass().getMethod("getTypeName").invoke(unit));}catch(Exception ignored){}
        return (prefs.getBoolean("hide_suggestions",false)&&type.contains("PeopleYouMayKnow"))||
            (prefs.getBoolean("hide_groups",false)&&type.contains("GroupsYouShouldJoinFeedUnit"))||
            (prefs.getBoolean("hide_stories",false)&&(type.contains("StoriesTray")||type.contains("StoryGallery")));
    }
    /**
     * The viewer id is null, so FeedCache's same-position skip never applies.
     */
    public static void saveFeed(Context appContext) { FeedCache.save(appContext,loader.get()); }
    public static boolean refreshNow() {
        Object feedLoader = loader.get(); if (feedLoader == null) return false;
        // Opens the clear window, then sets the thread flag so keepPosition() is false while A0L
        // runs on this thread. The finally removes the flag even if reflection fails.
        beginManualRefresh(); manualRefresh.set(Boolean.TRUE);
        try { Class<?> source=Class.forName("X.1b7",true,feedLoader.getClass().getClassLoader());
            Object reason=source.getField("A0K").get(null); feedLoader.getClass().getMethod("A0L",source).invoke(feedLoader,reason); Log.i("FacebookMax","explicit manual refresh requested"); return true;
        } catch (ReflectiveOperationException e) { Log.w("FacebookMax","manual refresh unavailable",e); return false; }
        finally { manualRefresh.remove(); }
    }
}
