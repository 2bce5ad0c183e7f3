/*
 * Drops sponsored entries from two kinds of feed lists by using reflection against host-app
 * classes. playlist and filter each walk a collection and keep the items that their predicate
 * rejects. Each returns the original object unchanged when nothing was dropped, so callers see a
 * new list only when an ad was found. Playlist stories are judged by a static boolean check that
 * is looked up once and cached in the two volatile fields; other units go through FeedHooks rules
 * or a bounded recursive search of tree fields. Both paths count removals in FeedHooks.removedAds
 * and treat reflection failures as "not an ad".
 */
package com.facebook.max.mod;

import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public final class ReelsAds {
    /**
     * Holds null both before the lookup and after a lookup that matched nothing;
     * sponsoredMethodResolved tells these two cases apart.
     */
    private static volatile Method sponsoredMethod;
    private static volatile boolean sponsoredMethodResolved;
    /**
     * Shared across threads, and incremented only after getStory succeeds; only the first three
     * inspections write diagnostic log lines.
     */
    private static final AtomicInteger inspected = new AtomicInteger();

    /**
     * Returns null for null input. The copy is always built, but it is returned only if at least
     * one item was dropped, so the caller otherwise keeps the identical source object.
     */
    public static Collection<?> playlist(Collection<?> source) {
        if (source == null) {
            return null;
        }
        ArrayList<Object> retained = new ArrayList<>();
        boolean removed = false;
        for (Object item : source) {
            if (playlistAd(item)) {
                removed = true;
            } else {
                retained.add(item);
            }
        }
        return removed ? retained : source;
    }

    public static boolean playlistAd(Object item) {
        if (item == null || FeedHooks.prefs() == null) {
            return false;
        }
        // An unset hide_ads key counts as true, so ads are hidden by default.
        if (!FeedHooks.prefs().getBoolean("hide_ads", true)) {
            return false;
        }
        try {
            // Items without a public getStory method throw NoSuchMethodException, which the catch
            // turns into "keep".
            Object story = item.getClass().getMethod("getStory").invoke(item);
            int count = inspected.incrementAndGet();
            if (count <= 3) {
                Log.i("FacebookMax", "Reels playlist typed story inspected=" + count
                        + " available=" + (story != null));
            }
            // Only an exact class-name match goes on to the sponsorship check; subclasses and
            // other story types are kept.
            if (story == null || !story.getClass().getName().equals("com.facebook.graphql.model.GraphQLStory")) {
                return false;
            }
            boolean ad = nativeSponsored(story);
            if (count <= 3) {
                Log.i("FacebookMax", "Reels native sponsorship method=" + (sponsoredMethod != null)
                        + " ad=" + ad);
            }
            if (ad) {
                FeedHooks.removedAds.incrementAndGet();
                Log.i("FacebookMax", "sponsored Reels playlist item skipped");
            }
            return ad;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /**
     * Returns true only when the cached static method exists and returns Boolean.TRUE; a null or
     * non-Boolean result counts as not sponsored.
     */
    private static boolean nativeSponsored(Object story) throws ReflectiveOperationException {
        Method method = sponsoredMethod;
        // Resolve the app's static sponsorship check once and cache the result, even when absent.
        if (method == null && !sponsoredMethodResolved) {
            synchronized (ReelsAds.class) {
                method = sponsoredMethod;
                if (method == null && !sponsoredMethodResolved) {
                    // Passing false loads the class through the story's class loader without
                    // running its static initialisers. A ClassNotFoundException escapes to
                    // playlistAd before the resolved flag is set, so the lookup is tried again on
                    // the next call.
                    Class<?> helpers = Class.forName("X.2du", false, story.getClass().getClassLoader());
                    // getMethods lists only public methods, inherited ones included. The first A04
                    // that is static, returns boolean and takes one parameter accepting the story
                    // is chosen.
                    for (Method candidate : helpers.getMethods()) {
                        if (candidate.getName().equals("A04")
                                && Modifier.isStatic(candidate.getModifiers())
                                && candidate.getReturnType() == boolean.class
                                && candidate.getParameterTypes().length == 1
                                && candidate.getParameterTypes()[0].isInstance(story)) {
                            method = candidate;
                            break;
                        }
                    }
                    // Stored even when no candidate matched, so a missing method costs only one
                    // scan.
                    sponsoredMethod = method;
                    sponsoredMethodResolved = true;
                }
            }
        }
        return method != null && Boolean.TRUE.equals(method.invoke(null, story));
    }

    /**
     * Input that is not a Collection, or that arrives when prefs are unavailable, is returned as
     * is. When items were removed, the kept ones are wrapped by Guava's ImmutableList.copyOf,
     * loaded reflectively. If that call fails, the unfiltered list is returned rather than a list
     * of a different type.
     */
    public static Object filter(Object list) {
        if (!(list instanceof Collection) || FeedHooks.prefs() == null) {
            return list;
        }
        ArrayList<Object> retained = new ArrayList<>();
        int removed = 0;
        for (Object item : (Collection<?>) list) {
            if (isAd(item)) {
                removed++;
            } else {
                retained.add(item);
            }
        }
        if (removed == 0) {
            return list;
        }
        try {
            Object result = Class.forName("com.google.common.collect.ImmutableList")
                    .getMethod("copyOf", Collection.class)
                    .invoke(null, retained);
            Log.i("FacebookMax", "filtered CSR units removed=" + removed);
            return result;
        } catch (Exception ignored) {
            return list;
        }
    }

    /**
     * Feed edges are decided entirely by FeedHooks.hideAd, so hide_ads is not checked here for
     * them. Other units first pass through FeedHooks.hideOptional, which applies before the
     * hide_ads switch. After that, only the two named classes are searched for sponsorship.
     */
    public static boolean isAd(Object unit) {
        if (unit == null || FeedHooks.prefs() == null) {
            return false;
        }
        String name = unit.getClass().getName();
        if (name.equals("com.facebook.graphql.model.GraphQLFeedUnitEdge")) {
            return FeedHooks.hideAd(unit);
        }
        if (FeedHooks.hideOptional(unit)) {
            return true;
        }
        if (!FeedHooks.prefs().getBoolean("hide_ads", true)) {
            return false;
        }
        if ((!name.equals("X.4xD") && !name.equals("X.1o4")) || !sponsored(unit, 0)) {
            return false;
        }
        FeedHooks.removedAds.incrementAndGet();
        return true;
    }

    // Walks nested trees up to five levels deep looking for sponsorship markers.
    private static boolean sponsored(Object value, int depth) {
        // depth starts at 0 from isAd, so nodes at depths 0 through 5 are examined; anything
        // deeper counts as not sponsored.
        if (value == null || depth > 5) {
            return false;
        }
        try {
            Class<?> type = value.getClass();
            // A value without hasFieldValue throws here and falls to the catch, so it counts as
            // not sponsored.
            Method has = type.getMethod("hasFieldValue", String.class);
            if (Boolean.TRUE.equals(has.invoke(value, "sponsored_data"))
                    && type.getMethod("getTree", String.class).invoke(value, "sponsored_data") != null) {
                return true;
            }
            // The boolean is fetched by the hash code of the field name, not by the name string.
            if (Boolean.TRUE.equals(has.invoke(value, "is_sponsored"))
                    && Boolean.TRUE.equals(type.getMethod("getBooleanValue", int.class)
                    .invoke(value, "is_sponsored".hashCode()))) {
                return true;
            }
            // Children are searched depth-first in this order, and the first sponsored branch
            // stops the search.
            for (String field : new String[]{"node", "story", "creation_story", "video", "short_form_video_context"}) {
                if (Boolean.TRUE.equals(has.invoke(value, field))
                        && sponsored(type.getMethod("getTree", String.class).invoke(value, field), depth + 1)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }
}
