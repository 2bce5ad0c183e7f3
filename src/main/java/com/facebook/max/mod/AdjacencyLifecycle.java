/*
 * Removes entries from the host app's provider and player maps when their context unwraps to a
 * destroyed Activity, reaching all classes through reflection. resolve checks the expected class
 * shapes and caches a Binding of the classes and fields it found. sweep walks a static
 * ConcurrentHashMap of owners and prunes the two maps of each storage or factory instance. Any
 * reflective or runtime failure ends the sweep with a warning.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AdjacencyLifecycle {
  /**
   * Set on the first successful resolve; while it stays null, every sweep tries resolving again.
   */
  private static Binding binding;

  /**
   * Returns the cached Binding, or accepts the first name set whose superclass, field types and
   * holder-returning factory method all match. A mismatch or a thrown error skips that set; with
   * only one set, any failure returns null.
   */
  private static Binding resolve(ClassLoader loader) {
    if (binding != null) return binding;
    for (String[] names : new String[][] {{"X.5Kj", "X.5TE", "X.9iO", "X.8cS"}}) {
      try {
        // Loading without initializing keeps the probe from running host static initializers.
        Class<?> provider = Class.forName(names[0], false, loader);
        Class<?> holder = Class.forName(names[1], false, loader);
        if (provider.getSuperclass().getName().equals(names[2]) && provider.getField("A01").getType() == int.class && provider.getField("A02").getType() == Boolean.class && provider.getField("A04").getType() == String.class) {
          Field link = provider.getField("A03"), context = holder.getField("A00");
          // remove reads the holder through the link field and then the holder's Context, so both
          // types are checked here.
          if (!link.getType().isAssignableFrom(holder) || !Context.class.isAssignableFrom(context.getType())) continue;
          Class<?> storage = Class.forName("com.facebook.analytics.brandsafety.AdjacencyProviderStorage", false, loader);
          Field cacheField = Class.forName("X.3oh", false, loader).getField("A03");
          // sweep casts this static value to ConcurrentHashMap.
          if (cacheField.getType() != ConcurrentHashMap.class) continue;
          Class<?> factory = Class.forName(names[3], false, loader);
          Field pending = factory.getField("A05"), players = factory.getField("A06");
          if (pending.getType() != HashMap.class || players.getType() != HashMap.class) continue;
          boolean creates = false;
          for (Method method : factory.getDeclaredMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            // A method returning a holder from Context, FbUserSession and PlayerOrigin is
            // required; without one the set is rejected.
            if (method.getReturnType() == holder && parameters.length >= 3 && parameters[0] == Context.class && parameters[1].getName().equals("com.facebook.auth.usersession.FbUserSession") && parameters[2].getName().equals("com.facebook.video.common.playerorigin.PlayerOrigin")) creates = true;
          }
          if (creates) return binding = new Binding(storage, provider, holder, factory, cacheField, storage.getField("surfaceTypeAdjacencyDataProviders"), storage.getField("pageTypeAdjacencyDataProviders"), link, context, pending, players);
        }
      } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
      }
    }
    return null;
  }


  /**
   * Follows ContextWrapper base contexts until an Activity is found. Returns null for a
   * non-Context, a non-wrapper, a wrapper that is its own base, or after 16 steps.
   */
  private static Activity owner(Object value) {
    Context context = value instanceof Context ? (Context) value : null;
    for (int i = 0; i < 16 && context != null; i++) {
      if (context instanceof Activity) return (Activity) context;
      if (!(context instanceof ContextWrapper)) return null;
      Context base = ((ContextWrapper) context).getBaseContext();
      if (base == context) return null;
      context = base;
    }
    return null;
  }

  private static int remove(Binding b, Object owner, Field source) throws ReflectiveOperationException {
    return remove(b, owner, source, false);
  }

  /**
   * With live false, each value must be a provider whose link field yields the holder; with live
   * true, the value is the holder itself. A non-map field gives 0, and entries with no Activity or
   * a live one are kept.
   */
  private static int remove(Binding b, Object owner, Field source, boolean live) throws ReflectiveOperationException {
    Object value = source.get(owner);
    if (!(value instanceof Map<?, ?>)) return 0;
    int removed = 0;
    Iterator<?> iterator = ((Map<?, ?>) value).entrySet().iterator();
    while (iterator.hasNext()) {
      Object provider = ((Map.Entry<?, ?>) iterator.next()).getValue();
      if (!live && !b.provider.isInstance(provider)) continue;
      Object holder = live ? provider : b.link.get(provider);
      if (!b.holder.isInstance(holder)) continue;
      Activity activity = owner(b.context.get(holder));
      if (activity == null || !activity.isDestroyed()) continue;
      // Removing through the iterator avoids a ConcurrentModificationException during the walk.
      iterator.remove();
      removed++;
    }
    return removed;
  }


  private static int removePlayers(Binding b, Object owner) throws ReflectiveOperationException {
    // Holds the factory's monitor while both maps are edited, which only excludes code that locks
    // the same object.
    synchronized (owner) {
      return remove(b, owner, b.pending, true) + remove(b, owner, b.players, true);
    }
  }

  static void sweep(Activity current) {
    try {
      Binding b = resolve(current.getClassLoader());
      if (b == null) return;
      int removed = 0, contexts = 0;
      // The cache field is static, so get(null) reads it.
      for (Object owner : ((ConcurrentHashMap<?, ?>) b.cache.get(null)).values()) {
        if (b.storage.isInstance(owner)) removed += remove(b, owner, b.surface) + remove(b, owner, b.page);
        else if (b.factory.isInstance(owner)) contexts += removePlayers(b, owner);
      }
      if (removed != 0) Log.i("FacebookMax", "removed destroyed Reels adjacency providers=" + removed);
      if (contexts != 0) Log.i("FacebookMax", "removed destroyed native player contexts=" + contexts);
    } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
      Log.w("FacebookMax", "Reels adjacency cleanup unavailable: " + e.getClass().getSimpleName());
    }
  }

  /**
   * Holds what resolve found: cache is the static owner map, surface and page are the storage
   * maps, link leads from provider to holder, context is the holder's Context, and pending and
   * players are the factory maps.
   */
  private static final class Binding {
    final Class<?> storage, provider, holder, factory; final Field cache, surface, page, link, context, pending, players;
    Binding(Class<?> storage, Class<?> provider, Class<?> holder, Class<?> factory, Field cache, Field surface, Field page, Field link, Field context, Field pending, Field players) {
      this.storage = storage; this.provider = provider; this.holder = holder; this.factory = factory; this.cache = cache; this.surface = surface; this.page = page; this.link = link; this.context = context; this.pending = pending; this.players = players;
    }
  }
}
