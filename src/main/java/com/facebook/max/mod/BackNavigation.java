/*
 * Turns Back in a video viewer opened over the main tab activity into a return to that parent. It
 * then guards the parent against a duplicate Back for a short window. resumed weakly records the
 * latest main activity and marks viewers. back, paused and returned start the guard with a task id
 * and an uptime deadline; entered and touched clear that deadline. All state is static, with no
 * locking.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.WeakHashMap;

/** Back handling for video viewers opened above the main tab activity. */
public final class BackNavigation {
  /**
   * Length of the duplicate-Back guard on the uptime clock.
   */
  private static final long SETTLE_MS = 1200L;
  private static final String MAIN = "com.facebook.katana.activity.FbMainTabActivity";
  private static final String TAB = "target_tab_id";
  private static WeakReference<Activity> parent = new WeakReference<>(null);
  /**
   * Viewers seen resumed, weakly keyed, so paused and back skip re-testing them.
   */
  private static final WeakHashMap<Activity, Boolean> viewers = new WeakHashMap<>();
  private static final WeakHashMap<Activity, Boolean> overlays = new WeakHashMap<>();
  /**
   * -1 and a deadline of 0 mean no guard is active.
   */
  private static int returningTask = -1;
  private static long returningUntil;

  private BackNavigation() {
  }
  private static boolean main(Activity a) { return a.getClass().getName().equals(MAIN); }
  public static void resumed(Activity a) {
    if (main(a)) parent = new WeakReference<>(a);
    else if (viewer(a)) viewers.put(a, true);
  }
  /**
   * A viewer that finishes by any path starts the guard, not only one that finishes through back.
   */
  public static void paused(Activity a) { if (a.isFinishing() && (viewers.containsKey(a) || viewer(a))) returning(a); }
  public static void returning(Activity a) { returningTask = a.getTaskId(); returningUntil = SystemClock.uptimeMillis() + SETTLE_MS; }
  /** Marks a fullscreen overlay and cancels any pending return guard. */
  public static void entered(Activity a) { overlays.put(a, true); returningUntil = 0L; }
  public static void returned(Activity a) { overlays.remove(a); returning(a); Log.i("FacebookMax", "fullscreen overlay returned; parent Back protected"); }
  /**
   * A touch on the main activity outside an overlay ends the guard early, so the next Back acts
   * normally.
   */
  public static void touched(Activity a) { if (main(a) && !fullscreen(a)) returningUntil = 0L; }
  public static boolean fullscreen(Activity a) { return overlays.containsKey(a); }

  /**
   * For example, returning at uptime 5000 ms guards the main activity in that task until 6200 ms.
   */
  private static boolean settling(Activity a) {
    return main(a) && a.getTaskId() == returningTask && SystemClock.uptimeMillis() < returningUntil;
  }

  /** Consumes a duplicate Back key while the main activity settles after a viewer return. */
  public static boolean key(Activity a, KeyEvent event) {
    // Both the down and the up events are swallowed, but the log is written only on the up event.
    boolean swallow = event.getKeyCode() == KeyEvent.KEYCODE_BACK && settling(a);
    if (swallow && event.getAction() == KeyEvent.ACTION_UP) Log.i("FacebookMax", "viewer return: duplicate Back key consumed");
    return swallow;
  }

  /**
   * A narrower test than viewer: the URI text must contain fb_shorts or reel, or the thread extra
   * must be present with either fragment extra equal to 197. A missing value is appended as the
   * text null.
   */
  public static boolean isReelViewer(Activity a) {
    if (!a.getClass().getName().equals("com.facebook.katana.immersiveactivity.ImmersiveActivity")) return false;
    Intent intent = a.getIntent();
    if (intent == null) return false;
    StringBuilder scope = new StringBuilder().append(intent.getData());
    for (String key : new String[] {"key_uri", "extra_launch_uri", "key_sanitized_uri"})
      scope.append(' ').append(intent.getStringExtra(key));
    String uri = scope.toString().toLowerCase(Locale.ROOT);
    boolean reels = intent.hasExtra("reel_opened_from_mib_thread")
        && (intent.getIntExtra("fragment_type", -1) == 197
            || intent.getIntExtra("target_fragment", -1) == 197);
    return uri.contains("fb_shorts") || uri.contains("reel") || reels;
  }

  /**
   * Also accepts video in the URI, and otherwise a video surface taller than half the decor view,
   * so the layout alone can identify a viewer.
   */
  private static boolean viewer(Activity a) {
    if (!a.getClass().getName().equals("com.facebook.katana.immersiveactivity.ImmersiveActivity")) return false;
    Intent intent = a.getIntent();
    if (intent == null) return false;
    StringBuilder scope = new StringBuilder().append(intent.getData());
    for (String key : new String[] {"key_uri", "extra_launch_uri", "key_sanitized_uri"}) {
      scope.append(' ').append(intent.getStringExtra(key));
    }
    String uri = scope.toString().toLowerCase(Locale.ROOT);
    if (uri.contains("fb_shorts") || uri.contains("reel") || uri.contains("video")) return true;
    View root = a.getWindow().getDecorView();
    View surface = VideoUrlFinder.surface(root);
    return surface != null && surface.getHeight() > root.getHeight() / 2;
  }

  public static boolean back(Activity a) {
    if (settling(a)) {
      Log.i("FacebookMax", "viewer return: duplicate Back consumed");
      return true;
    }
    // The main activity and non-viewers return false, so the host handles Back.
    if (main(a) || (!viewers.containsKey(a) && !viewer(a))) return false;
    SessionState.cancelSeek();
    Activity parentActivity = parent.get();
    SessionState.viewerReturning(a, parentActivity);
    returning(a);
    // The viewer is finished on its own only when the recorded parent is alive and in the same
    // task.
    if (parentActivity != null && !parentActivity.isFinishing() && !parentActivity.isDestroyed()
        && parentActivity.getTaskId() == a.getTaskId()) {
      a.finish();
      Log.i("FacebookMax", "video Back returned to existing parent");
      return true;
    }
    // No live parent in this task: relaunch the main activity on the target tab.
    Intent intent = new Intent();
    intent.setClassName(a.getPackageName(), MAIN);
    // CLEAR_TOP with SINGLE_TOP reuses an existing main activity in the task instead of stacking a
    // new one.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra(TAB, 4748854339L);
    a.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).edit().putLong("position572_tab", 4748854339L).apply();
    a.startActivity(intent);
    a.finish();
    Log.i("FacebookMax", "root video Back created Home parent");
    return true;
  }
}
