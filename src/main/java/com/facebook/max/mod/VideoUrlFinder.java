/*
 * Finds the largest visible SurfaceView or TextureView under a root view. It gathers field values
 * from that view and up to eight of its ancestors into a seed array, then walks outward from those
 * seeds by reflection, breadth-first, to find a player object, a numeric post ID or direct https
 * video URLs. capture builds the seed array with a SurfaceBinding first, and player, videoId and
 * findAll each take such an array, so capture must run before them. findAll tries StoryVideo seeds
 * first, then the player that player() finds, then a bounded general search. Every search is
 * capped by depth 8, a count of visited objects and a time limit, and reflection failures are
 * swallowed, so a missing member gives null or an empty result instead of an exception.
 */
package com.facebook.max.mod;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class VideoUrlFinder {
    private VideoUrlFinder() {}

    /**
     * Marker that capture puts first in the seed array so player() can recover the chosen surface.
     * The weak reference lets the view be garbage collected, and player() returns null once that
     * has happened.
     */
    private static final class SurfaceBinding {
        final WeakReference<View> selected;

        SurfaceBinding(View selected) {
            this.selected = new WeakReference<View>(selected);
        }
    }

    /**
     * Checks every public no-argument method, inherited ones included, that returns a View type,
     * and reports true if any of them returns this exact surface instance (compared by identity,
     * not equals). A null surface never matches.
     */
    private static boolean boundTo(Object candidate, View surface) {
        if (surface == null) {
            return false;
        }
        for (Method accessor : candidate.getClass().getMethods()) {
            if (accessor.getParameterTypes().length == 0 && View.class.isAssignableFrom(accessor.getReturnType())) {
                try {
                    if (accessor.invoke(candidate) == surface) {
                        return true;
                    }
                } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                    // A failed accessor is not proof that this candidate is bound.
                }
            }
        }
        return false;
    }

    /**
     * Applies only to objects whose class is exactly X.7Z1. It reads public fields A04, A02 and
     * A05, then calls A06 on the A04 value with the A02 value as a PlayerOrigin and the A05 value
     * as a String. The result is kept only if its class is exactly X.5BB and boundTo the surface.
     */
    private static Object framePlayer(Object frame, View surface) {
        if (!frame.getClass().getName().equals("X.7Z1")) {
            return null;
        }
        try {
            Object collector = frame.getClass().getField("A04").get(frame);
            Object origin = frame.getClass().getField("A02").get(frame);
            Object reference = frame.getClass().getField("A05").get(frame);
            Object candidate = collector.getClass().getMethod("A06", Class.forName("com.facebook.video.common.playerorigin.PlayerOrigin"), String.class).invoke(collector, origin, reference);
            return candidate != null && candidate.getClass().getName().equals("X.5BB") && boundTo(candidate, surface) ? candidate : null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Picks the candidate with the largest on-screen visible area. Because the test is >=, a later
     * candidate of equal area replaces an earlier one, so ties go to the last surface in
     * depth-first order.
     */
    public static View surface(View root) {
        ArrayList<View> candidates = new ArrayList<>();
        collect(root, candidates, 0);
        Rect visible = new Rect();
        View best = null;
        long bestArea = 0L;
        for (View candidate : candidates) {
            // getGlobalVisibleRect returns false when the view is fully clipped or off screen, so
            // such surfaces never compete even if they are large.
            if (!candidate.getGlobalVisibleRect(visible)) {
                continue;
            }
            long area = (long) visible.width() * visible.height();
            if (area >= bestArea) {
                best = candidate;
                bestArea = area;
            }
        }
        // The area must exceed 10,000 square pixels: a 100×100 surface (exactly 10,000) gives
        // null, while 101×100 (10,100) is returned. With no visible candidates bestArea stays 0
        // and the result is null.
        return bestArea > 10_000L ? best : null;
    }

    /**
     * Pre-order depth-first walk. Hidden or fully transparent nodes are pruned together with their
     * whole subtree, and recursion stops past depth 50, so surfaces under an invisible parent or
     * nested that deep are never candidates.
     */
    private static void collect(View node, List<View> output, int depth) {
        if (node == null || depth > 50 || !node.isShown() || node.getAlpha() == 0.0f) {
            return;
        }
        if (node instanceof SurfaceView || node instanceof TextureView) {
            output.add(node);
        }
        if (node instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) node;
            for (int index = 0; index < parent.getChildCount(); index++) {
                collect(parent.getChildAt(index), output, depth + 1);
            }
        }
    }

    public static Object[] capture(View root) {
        return capture(root, true);
    }

    /**
     * Walks root and its descendants breadth-first and collects field values from every visited
     * view. Unlike capture it needs no surface and adds no SurfaceBinding, so player() given this
     * output accepts a player without the boundTo check.
     */
    public static Object[] capturePost(View root) {
        ArrayList<Object> output = new ArrayList<>();
        ArrayDeque<View> pending = new ArrayDeque<>();
        pending.add(root);
        // count is compared before it is incremented, so at most 400 views are expanded; any views
        // still queued after that are dropped.
        for (int count = 0; !pending.isEmpty() && count++ < 400; ) {
            View current = pending.remove();
            fields(current, output);
            if (current instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) current;
                for (int index = 0; index < parent.getChildCount(); index++) {
                    pending.add(parent.getChildAt(index));
                }
            }
        }
        return output.toArray();
    }

    /**
     * Returns an empty array when no surface passes the area threshold, and every search method
     * then finds nothing from it.
     */
    public static Object[] capture(View root, boolean log) {
        View surface = surface(root);
        if (surface == null) {
            return new Object[0];
        }
        ArrayList<Object> selected = new ArrayList<>();
        selected.add(new SurfaceBinding(surface));
        StringBuilder path = new StringBuilder();
        View current = surface;
        // Visits the surface itself plus at most eight ancestors (nine views, depth 0 to 8). It
        // stops early when the parent is not a View, as at the top of a window's hierarchy.
        for (int depth = 0; current != null && depth < 9; depth++) {
            path.append(current.getClass().getName()).append(' ');
            fields(current, selected);
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        if (log) {
            // The logged path lists class names from the surface upward, and the seed count
            // includes the SurfaceBinding entry.
            Log.i("FacebookMax", "visible player hierarchy: " + path + " seeds=" + selected.size());
        }
        return selected.toArray();
    }

    /**
     * Reads instance fields class by class from the runtime class upward. It stops at the first
     * class whose name starts with android., java. or androidx., so fields declared by platform or
     * library superclasses are never read.
     */
    private static void fields(Object root, List<Object> output) {
        for (Class<?> type = root.getClass(); type != null; type = type.getSuperclass()) {
            String name = type.getName();
            if (name.startsWith("android.") || name.startsWith("java.") || name.startsWith("androidx.")) {
                break;
            }
            // The try sits inside the class loop, so a failure drops the remaining fields of that
            // class only, and the walk still continues into its superclass.
            try {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                        continue;
                    }
                    // Needed to read private and package-private fields. Static fields and
                    // primitives are skipped because they are not per-object references worth
                    // following.
                    field.setAccessible(true);
                    Object value = field.get(root);
                    // Views and Contexts are left out so the searches do not wander back into the
                    // view tree or the whole application graph.
                    if (value != null && !(value instanceof View) && !(value instanceof Context)) {
                        output.add(value);
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            }
        }
    }

    /**
     * Breadth-first search that returns the first numeric post ID found on a VideoPlayerParams
     * object. It stops after 1.5 seconds, 6,000 distinct visited objects, or when the queue runs
     * out, and returns null in those cases.
     */
    public static String videoId(Object[] roots) {
        IdentityHashMap<Object, Boolean> visited = new IdentityHashMap<>();
        ArrayDeque<Object[]> pending = new ArrayDeque<>();
        for (Object root : roots) {
            pending.add(new Object[]{root, 0});
        }
        long deadline = System.nanoTime() + 1_500_000_000L;
        while (!pending.isEmpty() && visited.size() < 6_000 && System.nanoTime() < deadline) {
            Object[] pair = pending.remove();
            Object candidate = pair[0];
            int depth = (Integer) pair[1];
            // The identity map treats equal but distinct objects as separate nodes, and put
            // returning a prior value marks a repeat. The listed leaf and framework types are
            // never expanded or recorded as visited.
            if (candidate == null || depth > 8 || visited.put(candidate, true) != null || candidate instanceof View
                    || candidate instanceof Context || candidate instanceof String || candidate instanceof Number
                    || candidate instanceof Boolean || candidate instanceof Class || candidate instanceof ClassLoader
                    || candidate instanceof Handler || candidate instanceof Looper || candidate instanceof Thread) {
                continue;
            }
            try {
                String id = paramsId(candidate);
                if (id != null) {
                    return id;
                }
                ArrayList<Object> children = new ArrayList<>();
                // Iterables and arrays of non-primitive elements contribute at most their first 64
                // elements, and maps contribute all values but no keys. A plain WeakReference or
                // AtomicReference yields nothing here, because fields() stops at java. classes.
                if (candidate instanceof Iterable) {
                    int index = 0;
                    for (Object child : (Iterable<?>) candidate) {
                        children.add(child);
                        if (++index == 64) {
                            break;
                        }
                    }
                } else if (candidate.getClass().isArray() && !candidate.getClass().getComponentType().isPrimitive()) {
                    for (int index = 0, limit = Math.min(Array.getLength(candidate), 64); index < limit; index++) {
                        children.add(Array.get(candidate, index));
                    }
                } else if (candidate instanceof Map) {
                    children.addAll(((Map<?, ?>) candidate).values());
                } else {
                    fields(candidate, children);
                }
                // Children go to the back of the queue one level deeper, which keeps the order
                // breadth-first and makes depth 8 the last level expanded.
                for (Object child : children) {
                    if (child != null) {
                        pending.add(new Object[]{child, depth + 1});
                    }
                }
            } catch (Exception | LinkageError ignored) {
            }
        }
        return null;
    }

    /**
     * Only an object of exactly class VideoPlayerParams qualifies. Its public field A0x is
     * returned when it is a String made entirely of ASCII digits: "12345" is returned, while "" or
     * "12a" give null.
     */
    private static String paramsId(Object value) throws ReflectiveOperationException {
        if (value == null || !value.getClass().getName().equals("com.facebook.video.engine.api.VideoPlayerParams")) {
            return null;
        }
        Object raw = value.getClass().getField("A0x").get(value);
        return raw instanceof String && ((String) raw).matches("[0-9]+") ? (String) raw : null;
    }

    /**
     * Tries public no-argument methods declared to return VideoPlayerParams, in getMethods order,
     * and returns the first numeric ID. Because the try wraps the whole loop, an exception from
     * one invocation ends the search with null.
     */
    public static String playerId(Object player) {
        if (player == null) {
            return null;
        }
        try {
            for (Method method : player.getClass().getMethods()) {
                if (method.getParameterTypes().length != 0
                        || !method.getReturnType().getName().equals("com.facebook.video.engine.api.VideoPlayerParams")) {
                    continue;
                }
                String id = paramsId(method.invoke(player));
                if (id != null) {
                    return id;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
        }
        return null;
    }

    public static Object player(Object[] roots) {
        View surface = null;
        boolean hasSurface = false;
        // Only the first SurfaceBinding in the array is used. A missing binding leaves hasSurface
        // false, so candidates are not checked for being bound to a surface.
        for (Object root : roots) {
            if (root instanceof SurfaceBinding) {
                hasSurface = true;
                surface = ((SurfaceBinding) root).selected.get();
                break;
            }
        }
        // The seeds came from a surface that has since been collected, so no candidate could be
        // verified as bound, and the search is abandoned instead of returning an unverified
        // player.
        if (hasSurface && surface == null) {
            return null;
        }
        Class<?> player;
        try {
            // Resolving the player type up front means an environment without X.W1u gets null
            // right away, without any traversal.
            player = Class.forName("X.W1u");
        } catch (Exception | LinkageError ignored) {
            return null;
        }
        IdentityHashMap<Object, Boolean> visited = new IdentityHashMap<>();
        ArrayDeque<Object[]> pending = new ArrayDeque<>();
        for (Object root : roots) {
            pending.add(new Object[]{root, 0});
        }
        // This search gets a shorter limit than the other two: 0.8 seconds and 6,000 visited
        // objects.
        long deadline = System.nanoTime() + 800_000_000L;
        while (!pending.isEmpty() && visited.size() < 6_000 && System.nanoTime() < deadline) {
            Object[] pair = pending.remove();
            Object candidate = pair[0];
            int depth = (Integer) pair[1];
            if (candidate == null || depth > 8 || visited.put(candidate, true) != null || candidate instanceof View
                    || candidate instanceof Context || candidate instanceof String || candidate instanceof Number
                    || candidate instanceof Boolean || candidate instanceof Class || candidate instanceof ClassLoader
                    || candidate instanceof Handler || candidate instanceof Looper || candidate instanceof Thread) {
                continue;
            }
            try {
                // framePlayer runs before the plain type test, so a player obtained through an X.7Z1
                // frame wins over one found later by walking fields.
                Object traversed = framePlayer(candidate, surface);
                if (traversed != null) {
                    return traversed;
                }
                // Accepts instances of X.W1u or objects of exactly class X.5BB. Objects of exactly
                // X.4vY or X.7Z1 are excluded, and when a surface is known the candidate must
                // return that surface from one of its View accessors.
                if ((player.isInstance(candidate) || candidate.getClass().getName().equals("X.5BB"))
                        && !candidate.getClass().getName().equals("X.4vY")
                        && !candidate.getClass().getName().equals("X.7Z1")
                        && (!hasSurface || boundTo(candidate, surface))) {
                    return candidate;
                }
                ArrayList<Object> children = new ArrayList<>();
                // References and AtomicReferences are unwrapped here to their current referent,
                // which fields() would not reach because their classes are in java.
                if (candidate instanceof Reference) {
                    children.add(((Reference<?>) candidate).get());
                } else if (candidate instanceof AtomicReference) {
                    children.add(((AtomicReference<?>) candidate).get());
                } else if (candidate instanceof Iterable) {
                    int index = 0;
                    for (Object child : (Iterable<?>) candidate) {
                        children.add(child);
                        if (++index == 64) {
                            break;
                        }
                    }
                } else if (candidate.getClass().isArray() && !candidate.getClass().getComponentType().isPrimitive()) {
                    for (int index = 0, limit = Math.min(Array.getLength(candidate), 64); index < limit; index++) {
                        children.add(Array.get(candidate, index));
                    }
                } else if (candidate instanceof Map) {
                    children.addAll(((Map<?, ?>) candidate).values());
                } else {
                    fields(candidate, children);
                }
                for (Object child : children) {
                    if (child != null) {
                        pending.add(new Object[]{child, depth + 1});
                    }
                }
            } catch (Exception | LinkageError ignored) {
            }
        }
        return null;
    }

    /**
     * Returns the first URL from the unfiltered findAll, or null when it finds none.
     */
    public static String find(Object[] roots) {
        String[] urls = findAll(roots);
        return urls.length == 0 ? null : urls[0];
    }

    public static String[] findAll(Object[] roots) {
        return findAll(roots, null);
    }

    private static String[] sourceUrls(Object source) throws ReflectiveOperationException {
        if (source == null || !source.getClass().getName().equals("com.facebook.video.engine.api.VideoDataSource")) {
            return new String[0];
        }
        ArrayList<String> output = new ArrayList<>();
        for (String name : new String[]{"A07", "A08"}) {
            Object candidate = source.getClass().getField(name).get(source);
            if (candidate instanceof Uri) {
                String url = candidate.toString();
                if (url.startsWith("https://") && !url.contains(".mpd") && !url.contains(".m3u8")
                        && !output.contains(url)) {
                    output.add(url);
                }
            }
        }
        return output.toArray(new String[0]);
    }

    /**
     * Three stages in order, each returning as soon as it has something: URLs carried by
     * StoryVideo seeds, then the player's VideoPlayerParams sources, then a general search of the
     * object graph from the seeds.
     */
    public static String[] findAll(Object[] roots, String selectedPostId) {
        ArrayList<String> storyUrls = new ArrayList<>();
        for (Object root : roots) {
            if (root instanceof StoryVideo) {
                storyUrls.add(((StoryVideo) root).url);
            }
        }
        if (!storyUrls.isEmpty()) {
            return storyUrls.toArray(new String[0]);
        }

        // When selectedPostId is set, only params whose numeric A0x equals it are used. Otherwise
        // the first params object with a numeric ID and usable sources wins.
        Object typedPlayer = player(roots);
        if (typedPlayer != null) {
            try {
                for (Method method : typedPlayer.getClass().getMethods()) {
                    if (method.getParameterTypes().length == 0
                            && method.getReturnType().getName().equals("com.facebook.video.engine.api.VideoPlayerParams")) {
                        Object params = method.invoke(typedPlayer);
                        String postId = paramsId(params);
                        if (postId != null && (selectedPostId == null || selectedPostId.equals(postId))) {
                            // A0d is passed to sourceUrls, which yields an empty array for
                            // anything other than a VideoDataSource, so the loop just moves on. An
                            // exception anywhere in this loop skips the rest of stage two and
                            // falls through to the graph search.
                            String[] urls = sourceUrls(params.getClass().getField("A0d").get(params));
                            if (urls.length > 0) {
                                return urls;
                            }
                        }
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            }
        }

        IdentityHashMap<Object, Boolean> visited = new IdentityHashMap<>();
        ArrayDeque<Object[]> pending = new ArrayDeque<>();
        for (Object root : roots) {
            pending.add(new Object[]{root, 0});
        }
        // The general search allows 1.2 seconds and 10,000 visited objects, more than videoId and
        // player.
        long deadline = System.nanoTime() + 1_200_000_000L;
        while (!pending.isEmpty() && visited.size() < 10_000 && System.nanoTime() < deadline) {
            Object[] pair = pending.remove();
            Object candidate = pair[0];
            int depth = (Integer) pair[1];
            if (candidate == null || depth > 8 || visited.put(candidate, true) != null || candidate instanceof View
                    || candidate instanceof Context || candidate instanceof String || candidate instanceof Number
                    || candidate instanceof Boolean || candidate instanceof Class || candidate instanceof ClassLoader
                    || candidate instanceof Handler || candidate instanceof Looper || candidate instanceof Thread) {
                continue;
            }
            String className = candidate.getClass().getName();
            try {
                // With a selected post, every VideoPlayerParams node ends its own branch: a
                // matching post returns its sources if any exist, and otherwise the node is
                // skipped without expanding its fields.
                if (selectedPostId != null && className.equals("com.facebook.video.engine.api.VideoPlayerParams")) {
                    Object post = candidate.getClass().getField("A0x").get(candidate);
                    if (selectedPostId.equals(post)) {
                        String[] urls = sourceUrls(candidate.getClass().getField("A0d").get(candidate));
                        if (urls.length > 0) {
                            Log.i("FacebookMax", "selected post ID matched typed player source");
                            return urls;
                        }
                    }
                    continue;
                }

                // Without a selected post, the first VideoDataSource reached that has at least one
                // https URL other than .mpd or .m3u8 decides the result, using the same filtering
                // as sourceUrls.
                if (selectedPostId == null && className.equals("com.facebook.video.engine.api.VideoDataSource")) {
                    ArrayList<String> anonymous = new ArrayList<>();
                    for (String name : new String[]{"A07", "A08"}) {
                        Object source = candidate.getClass().getField(name).get(candidate);
                        if (source instanceof Uri) {
                            String url = source.toString();
                            if (url.startsWith("https://") && !url.contains(".mpd") && !url.contains(".m3u8")
                                    && !anonymous.contains(url)) {
                                anonymous.add(url);
                            }
                        }
                    }
                    if (!anonymous.isEmpty()) {
                        Log.i("FacebookMax", "typed visible-player MP4 sources=" + anonymous.size());
                        return anonymous.toArray(new String[0]);
                    }
                }

                ArrayList<Object> children = new ArrayList<>();
                // Reached only when no post is selected. The params object's A0d source goes to
                // the front of the queue at the same depth, so it is examined next, ahead of nodes
                // already queued.
                if (className.equals("com.facebook.video.engine.api.VideoPlayerParams")) {
                    Object source = candidate.getClass().getField("A0d").get(candidate);
                    if (source != null) {
                        pending.addFirst(new Object[]{source, depth});
                    }
                }
                if (candidate instanceof Iterable) {
                    int index = 0;
                    for (Object child : (Iterable<?>) candidate) {
                        children.add(child);
                        if (++index == 64) {
                            break;
                        }
                    }
                } else if (candidate.getClass().isArray() && !candidate.getClass().getComponentType().isPrimitive()) {
                    for (int index = 0, limit = Math.min(Array.getLength(candidate), 64); index < limit; index++) {
                        children.add(Array.get(candidate, index));
                    }
                } else if (candidate instanceof Map) {
                    children.addAll(((Map<?, ?>) candidate).values());
                } else {
                    fields(candidate, children);
                }
                for (Object child : children) {
                    if (child != null) {
                        pending.add(new Object[]{child, depth + 1});
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            }
        }
        // visited.size() shows how much of the graph was explored before the queue, the count cap
        // or the time limit ended the search.
        Log.i("FacebookMax", "no typed visible-player MP4; inspected=" + visited.size());
        return new String[0];
    }
}
