/*
 * Keeps the main tab activity's selected tab, the last reel's id and playback position, and the
 * native saved-instance Bundle across pauses and cold launches. It stores these in the
 * "facebookmax_mod" preferences and in a file in the app's files directory. observe, captureTab,
 * saved and paused record state. restore then fills the launch intent and supplies the saved
 * Bundle, and resume retries selecting the recorded tab on the main looper. For the reel tab,
 * ReelMedia refreshes the saved reel, mediaReady launches it and arms a one-shot seek that a later
 * observe applies. The maps and fields are static and shared by every activity; back handling,
 * user navigation and forget() cancel pending restores.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.AtomicFile;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.WeakHashMap;

public final class SessionState {
  /**
   * Holds the elapsedRealtime stamp taken in paused() while a reel is shown; resumedMedia takes it
   * out to measure how long the pause lasted.
   */
  private static final WeakHashMap<Activity, Long> pausedAt = new WeakHashMap<>();
  /**
   * Main activities that have just started the reel route; observe and captureTab skip them so the
   * launch does not overwrite the saved tab.
   */
  private static final WeakHashMap<Activity, Boolean> launchingParents = new WeakHashMap<>();
  /**
   * Tab id awaiting restore for each activity. An entry blocks capture, keeps the resume retry
   * loop alive, and is the ticket mediaReady needs before it acts.
   */
  private static final WeakHashMap<Activity, Long> pending = new WeakHashMap<>();
  /**
   * Marks that a retry chain or reel refresh has already begun, so repeated resumes do not
   * schedule a second chain.
   */
  private static final WeakHashMap<Activity, Boolean> started = new WeakHashMap<>();
  /**
   * Incremented by forget; a background capture compares it with its snapshot and drops results
   * from before a reset.
   */
  private static volatile int generation;
  private static long lastObserve;
  /**
   * observe does nothing until this uptime; mediaReady sets it 5 s ahead.
   */
  private static long suppressCaptureUntil;
  /**
   * seekDeadline, seekId and seekMs form a one-shot seek that observe applies when the captured
   * player's id equals seekId before the deadline.
   */
  private static long seekDeadline;
  private static String seekId;
  private static int seekMs;
  /**
   * True while a background player lookup runs, so observe does not start a second one.
   */
  private static volatile boolean capturingReel;
  /**
   * Set when the saved reel should be reopened once the main activity is seen on the reel tab.
   */
  private static boolean reelRestorePending;

  public static void observe(Activity activity) {
    // Skips when the feature is off, a restore or launch is in flight, a capture is running,
    // suppression is active, or the last run was under 2.5 s ago. Example: runs at uptime 1000 and
    // 3000 give 2000 < 2500, so the second returns.
    if (!FeedHooks.keepPosition()
        || pending.containsKey(activity)
        || launchingParents.containsKey(activity)
        || capturingReel
        || SystemClock.uptimeMillis() < suppressCaptureUntil
        || SystemClock.uptimeMillis() - lastObserve < 2_500L) {
      return;
    }
    // The stamp is set before the reflective calls, so a failing lookup still counts toward the
    // throttle.
    lastObserve = SystemClock.uptimeMillis();
    try {
      if (main(activity)) {
        Object tab = activity.getClass().getMethod("getCurrentTab").invoke(activity);
        if (tab == null) return;
        long id = Class.forName("com.facebook.navigation.tabbar.state.model.TabTag").getField("A03").getLong(tab);
        // Every observe on the main activity records its current tab, whether or not it is the
        // reel tab.
        activity.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).edit().putLong("position572_tab", id).apply();
        if (id != 2_392_950_137L) return;
        // After viewerReturning or restore set the flag, this reopens the saved reel instead of
        // capturing whatever is showing.
        if (reelRestorePending) {
          openSavedReel(activity);
          return;
        }
      } else if (BackNavigation.isReelViewer(activity)) {
        // A standalone reel viewer records the reel tab so that a cold launch returns to it.
        activity.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).edit().putLong("position572_tab", 2_392_950_137L).apply();
      } else {
        return;
      }
      // The generation is read on the UI thread and checked again on return, so a forget() in
      // between discards the result.
      int expected = generation;
      // The view tree is captured here on the UI thread; only the player lookup moves off it.
      Object[] candidates = VideoUrlFinder.capture(activity.getWindow().getDecorView(), false);
      if (candidates.length == 0) return;
      capturingReel = true;
      // The finally clears capturingReel when the thread ends, which can be before the posted UI
      // runnable has run.
      new Thread(() -> {
        try {
          Object player = VideoUrlFinder.player(candidates);
          String id = VideoUrlFinder.playerId(player);
          if (id == null) return;
          activity.runOnUiThread(() -> {
            try {
              // Drops the result if state was reset, the activity is gone or unfocused, or the
              // feature was switched off meanwhile.
              if (expected != generation
                  || activity.isDestroyed()
                  || activity.isFinishing()
                  || !activity.hasWindowFocus()
                  || !FeedHooks.keepPosition()) {
                return;
              }
              // While a seek is armed for a different reel, the saved id is left alone so the
              // restore target survives.
              if (seekId != null && !seekId.equals(id)) return;
              SharedPreferences prefs = activity.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE);
              SharedPreferences.Editor edit = prefs.edit().putString("position572_reel", id);
              // The editor has not been applied yet, so prefs still holds the old id; a new reel
              // resets the saved ms to 0 so an old position is not carried over.
              if (!id.equals(prefs.getString("position572_reel", null))) edit.putInt("position572_reel_ms", 0);
              if (player != null) {
                // A negative value from BI7 is treated as unknown and is not saved.
                int position = (Integer) player.getClass().getMethod("BI7").invoke(player);
                // The seek runs once: same reel, positive target, known position, before the 30 s
                // deadline. Clearing seekId stops it repeating, and the target becomes the saved
                // position.
                if (id.equals(seekId) && seekMs > 0 && position >= 0 && SystemClock.uptimeMillis() < seekDeadline) {
                  player.getClass()
                      .getMethod("Eov", Class.forName("X.2QQ"), Integer.TYPE)
                      .invoke(player, Class.forName("X.2QQ").getField("A1T").get(null), seekMs);
                  Log.i("FacebookMax", "Reel playback position restored ms=" + seekMs);
                  position = seekMs;
                  seekId = null;
                }
                if (position >= 0) {
                  edit.putInt("position572_reel_ms", position);
                  Log.d("FacebookMax", "Reel position saved ms=" + position);
                }
              }
              // A single apply writes the id and the ms together.
              edit.apply();
            } catch (Exception | LinkageError error) {
              Log.d("FacebookMax", "Reel position unavailable " + error.getClass().getSimpleName());
            }
          });
        } finally {
          capturingReel = false;
        }
        }, "FacebookMax-reel-state").start();
    } catch (Exception | LinkageError ignored) {
    }
  }

  private static void openSavedReel(Activity activity) {
    // Returns while a ReelMedia request is in flight; reelRestorePending stays set so a later
    // observe or resume can try again.
    if (ReelMedia.pending(activity)) return;
    reelRestorePending = false;
    String id = activity.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).getString("position572_reel", null);
    // An id that is not 1 to 30 digits also drops the pending entry, which ends the resume retry
    // loop.
    if (id == null || !id.matches("[0-9]{1,30}")) { pending.remove(activity); return; }
    int ms = activity.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).getInt("position572_reel_ms", 0);
    // The pending entry and the started mark make mediaReady accept the result and keep resume
    // from starting another chain.
    pending.put(activity, 2_392_950_137L);
    started.put(activity, Boolean.TRUE);
    ReelMedia.refresh(activity, id, ms, false, false);
  }

  static void mediaAbandoned(Activity activity) {
    pending.remove(activity);
    started.remove(activity);
  }

  public static void mediaReady(Activity activity, String id, int ms, boolean finishAfter, boolean requested) {
    // Only answers a refresh this class started; stale or duplicate callbacks find no entry and
    // return.
    if (pending.remove(activity) == null) return;
    started.remove(activity);
    // Nothing is launched when requested is false or the saved reel has changed since the refresh
    // began.
    if (!requested || !id.equals(activity.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).getString("position572_reel", null))) return;
    try {
      // For 5 s the launch's own transitions are not captured; the seek stays armed for 30 s until
      // observe sees the matching player.
      suppressCaptureUntil = SystemClock.uptimeMillis() + 5_000L;
      seekDeadline = SystemClock.uptimeMillis() + 30_000L;
      seekId = id;
      seekMs = ms;
      // The parent is blocked from capturing while the child opens; resume removes the mark.
      if (main(activity)) launchingParents.put(activity, Boolean.TRUE);
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SavedVideoActions.original(id, true)));
      // Limiting the intent to this package keeps the route inside the app.
      intent.setPackage(activity.getPackageName());
      activity.startActivity(intent);
      activity.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).edit().putLong("position572_tab", 2_392_950_137L).apply();
      if (finishAfter) activity.finish();
      Log.i("FacebookMax", "saved Reel supported route requested");
    } catch (RuntimeException ignored) {
      launchingParents.remove(activity);
      cancelSeek();
      Log.w("FacebookMax", "saved Reel route unavailable");
    }
  }

  private static boolean viewingReel(Activity activity) {
    // Counts the reel viewer, or a main activity whose current tab is the reel tab; reflection
    // failures count as not viewing.
    if (BackNavigation.isReelViewer(activity)) return true;
    if (!main(activity)) return false;
    try {
      Object tab = activity.getClass().getMethod("getCurrentTab").invoke(activity);
      return tab != null && Class.forName("com.facebook.navigation.tabbar.state.model.TabTag").getField("A03").getLong(tab) == 2_392_950_137L;
    } catch (Exception | LinkageError ignored) {
      return false;
    }
  }

  public static void paused(Activity activity) {
    if (viewingReel(activity)) pausedAt.put(activity, SystemClock.elapsedRealtime());
    // The main activity keeps its pending entry so resume can retry the refresh; other activities
    // drop it.
    if (ReelMedia.pending(activity)) {
      ReelMedia.cancel(activity);
      started.remove(activity);
      if (!main(activity)) pending.remove(activity);
    }
  }

  public static void destroyed(Activity activity) {
    // Stops this activity's in-flight media and removes all of its per-activity entries.
    ReelMedia.cancel(activity);
    pausedAt.remove(activity);
    pending.remove(activity);
    started.remove(activity);
    launchingParents.remove(activity);
  }

  private static void resumedMedia(Activity activity) {
    // Removed first so each pause is used at most once. A refresh needs a pause of at least 600000
    // ms; paused at 1000000 and resumed at 1500000 gives 500000, so nothing happens.
    Long paused = pausedAt.remove(activity);
    if (paused == null
        || SystemClock.elapsedRealtime() - paused < 600_000L
        || !FeedHooks.keepPosition()
        || pending.containsKey(activity)
        || !viewingReel(activity)) {
      return;
    }
    String id = activity.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).getString("position572_reel", null);
    if (id == null || !id.matches("[0-9]{1,30}")) return;
    pending.put(activity, 2_392_950_137L);
    started.put(activity, Boolean.TRUE);
    ReelMedia.refresh(
        activity,
        id,
        activity.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).getInt("position572_reel_ms", 0),
        !main(activity),
        true);
  }

  public static boolean exitBack(Activity activity) {
    // Returns true to consume Back: while fullscreen, when back() handled it, or at the main
    // activity's root, which keeps the app in the foreground.
    if (BackNavigation.fullscreen(activity)) {
      Log.i("FacebookMax", "fullscreen native exit suppressed while viewer is active");
      return true;
    }
    if (back(activity)) return true;
    if (main(activity)) {
      Log.i("FacebookMax", "root Back kept Facebook foreground");
      return true;
    }
    return false;
  }

  public static boolean back(Activity activity) {
    try {
      if (BackNavigation.back(activity)) return true;
      // Fullscreen is left to exitBack, which already consumed it.
      if (BackNavigation.fullscreen(activity)) return false;
      if (!main(activity)) return false;
      Object tab = activity.getClass().getMethod("getCurrentTab").invoke(activity);
      Long selected = pending.get(activity);
      // && binds tighter than ||, so a pending reel restore counts even when the current tab is
      // not the reel tab.
      boolean reels = tab != null
          && Class.forName("com.facebook.navigation.tabbar.state.model.TabTag").getField("A03").getLong(tab)
              == 2_392_950_137L
          || selected != null && selected == 2_392_950_137L;
      if (!reels) return false;
      selectHome(activity);
      return true;
    } catch (Exception | LinkageError error) {
      Log.w("FacebookMax", "Reels Back fallback " + error.getClass().getSimpleName());
      return false;
    }
  }

  private static void selectHome(Activity activity) throws ReflectiveOperationException {
    Class<?> refs = Class.forName("X.2Wa");
    Object home = refs.getField("A05").get(null);
    // Pending, started and seek state are cleared before switching, so the retry loop stops and no
    // seek is applied to the Home tab.
    pending.remove(activity);
    started.remove(activity);
    cancelSeek();
    BackNavigation.returning(activity);
    activity
        .getClass()
        .getMethod("setSelectedTab", Long.TYPE, refs, String.class, Bundle.class)
        .invoke(activity, 4_748_854_339L, home, "facebookmax_back_home", null);
    activity
        .getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE)
        .edit()
        .putLong("position572_tab", 4_748_854_339L)
        .apply();
    Log.i("FacebookMax", "Reels Back returned to Home tab");
  }

  /** When a Reel viewer returns, marks the saved Reel for restore and moves the main tab activity back to Home. */
  public static void viewerReturning(Activity viewer, Activity mainTab) {
    // The restore flag is set even when no main activity is given; the switch to Home happens only
    // if that activity is on the reel tab.
    if (!FeedHooks.keepPosition() || !BackNavigation.isReelViewer(viewer)) return; reelRestorePending = true; if (mainTab == null || !main(mainTab)) return;
    launchingParents.remove(mainTab);
    // The Home tab is recorded before the reflective switch, so it is stored even if the switch
    // fails.
    mainTab.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).edit().putLong("position572_tab", 4_748_854_339L).apply();
    try { Object tab = mainTab.getClass().getMethod("getCurrentTab").invoke(mainTab); if (tab != null && Class.forName("com.facebook.navigation.tabbar.state.model.TabTag").getField("A03").getLong(tab) == 2_392_950_137L) selectHome(mainTab); }
    catch (ReflectiveOperationException | RuntimeException | LinkageError error) { Log.w("FacebookMax", "Reel parent tab unavailable " + error.getClass().getSimpleName()); }
  }

  private static boolean main(Activity activity) {
    // Only an exact class name matches; subclasses do not count.
    return activity.getClass().getName().equals("com.facebook.katana.activity.FbMainTabActivity");
  }

  private static AtomicFile file(Activity activity) {
    // Each call makes a new AtomicFile over the same path.
    return new AtomicFile(new File(activity.getFilesDir(), "facebookmax-screen-583.bin"));
  }

  public static void forget(Context context) {
    forget(context, false);
  }

  /** Clears per-activity restore state; with retainPersistedSurface set, a saved Reel stays marked for restore. */
  public static void forget(Context context, boolean retainPersistedSurface) {
    // The flag is kept only when asked and when a reel id is actually saved.
    reelRestorePending = retainPersistedSurface && context != null && context.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).getString("position572_reel", null) != null;
    // Incrementing this makes in-flight capture threads discard their results.
    generation++;
    ReelMedia.cancel(null);
    pausedAt.clear();
    launchingParents.clear();
    pending.clear();
    started.clear();
    seekId = null;
    seekMs = 0;
    seekDeadline = 0;
    suppressCaptureUntil = 0;
    if (context != null) new AtomicFile(new File(context.getFilesDir(), "facebookmax-screen-583.bin")).delete();
  }

  /** Cancels pending Reel media and any scheduled playback seek. */
  public static void cancelSeek() { ReelMedia.cancel(null); seekId = null; seekMs = 0; seekDeadline = 0; }

  /** Cancels pending restores of this activity after user navigation. */
  public static void userNavigation(Activity activity) {
    // A reel view also loses its armed seek; an activity with a pending entry loses it, its
    // started mark and the restore flag, so the saved reel is not reopened.
    ReelMedia.cancel(activity);
    if (viewingReel(activity)) cancelSeek();
    if (pending.remove(activity) == null) return; started.remove(activity); reelRestorePending = false; seekId = null; seekDeadline = 0; Log.i("FacebookMax", "pending cold tab restore cancelled by user navigation"); }

  public static void resume(Activity activity) {
    // Clearing the launch mark lets capture resume, and a long pause may start a reel refresh.
    launchingParents.remove(activity);
    resumedMedia(activity);
    if (!main(activity)) return;
    // The started mark limits each pending restore to one retry chain.
    if (!pending.containsKey(activity) || started.containsKey(activity)) return;
    started.put(activity, Boolean.TRUE);
    long target = pending.get(activity);
    // Runs up to 10 times, 500 ms apart after an initial 800 ms, so the last attempt comes near
    // 800 + 9 × 500 = 5300 ms.
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable retry =
        new Runnable() {
          private int tries;

          @Override
          public void run() {
            // The chain stops once the pending entry is removed by success, back, user navigation
            // or destroy.
            if (activity.isDestroyed() || !FeedHooks.keepPosition() || !pending.containsKey(activity)) return;
                try {
                  if (target == 2_392_950_137L
                      && activity
                          .getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE)
                          .getString("position572_reel", null)
                          != null) {
                    // Opening the reel waits for window focus. After 10 tries without focus it
                    // gives up until the next resume, which starts the retries again.
                    if (!activity.hasWindowFocus()) {
                      if (++tries < 10) handler.postDelayed(this, 500L); else started.remove(activity);
                      return;
                    }
                    // openSavedReel takes over through ReelMedia, so the loop ends.
                    openSavedReel(activity);
                    return;
                  }
              Object tab =
                      activity.getClass().getMethod("getCurrentTab").invoke(activity);
                  if (tab != null
                      && Class.forName("com.facebook.navigation.tabbar.state.model.TabTag")
                              .getField("A03")
                              .getLong(tab)
                      == target) {
                    pending.remove(activity);
                    Log.i("FacebookMax", "selected tab restored id=" + target);
                    // This is reached only when no reel id is saved, so openSavedReel starts no
                    // refresh here.
                    if (target == 2_392_950_137L) openSavedReel(activity);
                    return;
                  }
              // Selects the target tab; the next attempt checks whether it took effect.
              Class<?> refs = Class.forName("X.2Wa");
              activity
                  .getClass()
                  .getMethod("setSelectedTab", Long.TYPE, refs, String.class, Bundle.class)
                  .invoke(activity, target, refs.getField("A05").get(null), "facebookmax_resume", null);
                } catch (Exception | LinkageError e) {
                  // Reflection failures only count as a used attempt.
                  Log.d("FacebookMax", "tab restore waiting " + e.getClass().getSimpleName());
                }
            if (++tries < 10) handler.postDelayed(this, 500L);
          }
        };
    handler.postDelayed(retry, 800L);
  }

  public static void captureTab(Activity activity) {
    // Skipped while a restore or launch is pending, so interim tabs do not overwrite the target.
    if (!main(activity) || !FeedHooks.keepPosition() || pending.containsKey(activity) || launchingParents.containsKey(activity)) return;
    try {
      Object tab = activity.getClass().getMethod("getCurrentTab").invoke(activity);
      if (tab == null) return;
      long id = Class.forName("com.facebook.navigation.tabbar.state.model.TabTag").getField("A03").getLong(tab);
      activity.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).edit().putLong("position572_tab", id).apply();
      Log.i("FacebookMax", "selected tab saved id=" + id);
    } catch (Exception | LinkageError ignored) {
    }
  }

  public static void saved(Activity activity, Bundle state) {
    // Records the tab, then marshals the Bundle to the file so a cold launch can reuse it; the
    // file is deleted when the feature is off.
    captureTab(activity);
    if (!main(activity)) return;
    if (!FeedHooks.keepPosition()) {
      file(activity).delete();
      return;
    }
    Parcel parcel = Parcel.obtain();
    AtomicFile atomic = file(activity);
    FileOutputStream out = null;
    try {
      parcel.writeBundle(state);
      byte[] bytes = parcel.marshall();
      // Bundles over 8000000 bytes are not written, and any previous file stays.
      if (bytes.length > 8_000_000) return;
      out = atomic.startWrite();
      out.write(bytes);
      atomic.finishWrite(out);
      // Nulling out after finishWrite stops the catch from calling failWrite on a completed write.
      out = null;
      Log.i("FacebookMax", "native screen state saved bytes=" + bytes.length);
    } catch (Exception | LinkageError error) {
      if (out != null) atomic.failWrite(out);
      Log.w("FacebookMax", "native screen save unavailable: " + error.getClass().getSimpleName());
    } finally {
      parcel.recycle();
    }
  }

  public static Bundle restore(Activity activity, Bundle state) {
    if (!main(activity) || !FeedHooks.keepPosition()) return state;
    Intent intent = activity.getIntent();
    // Counts as a deep link if there is data or any of the three extras is non-empty; deep links
    // pass through untouched.
    boolean deepLink = intent.getData() != null;
    for (String key : new String[] {"key_uri", "extra_launch_uri", "key_sanitized_uri"}) {
      String value = intent.getStringExtra(key);
      deepLink = deepLink || value != null && !value.isEmpty();
    }
    if (deepLink) return state;
    // Read before the tab so the flag decides which tab the launch intent gets.
    reelRestorePending = activity.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).getString("position572_reel", null) != null;
    long tab = activity.getSharedPreferences("facebookmax_mod", Activity.MODE_PRIVATE).getLong("position572_tab", 0L);
    if (tab != 0L && activity.getIntent().getData() == null) {
      pending.put(activity, tab);
      // With a saved reel, the launch opens Home first while pending keeps the reel tab, so resume
      // then reopens the reel.
      activity.getIntent().putExtra("target_tab_id", tab == 2_392_950_137L && reelRestorePending ? 4_748_854_339L : tab);
      Log.i("FacebookMax", "cold launch target tab=" + tab);
    }
    // State supplied by the system takes precedence; the file is used only when it is null.
    if (state != null) return state;
    AtomicFile atomic = file(activity);
    Parcel parcel = Parcel.obtain();
    try {
      byte[] bytes = atomic.readFully();
      // Deleted right after reading, so it is used at most once, even if it proves oversized or
      // unreadable.
      atomic.delete();
      if (bytes.length > 8_000_000) return null;
      parcel.unmarshall(bytes, 0, bytes.length);
      // The position is rewound after unmarshall, otherwise readBundle would start at the end.
      parcel.setDataPosition(0);
      Bundle restored = parcel.readBundle(activity.getClassLoader());
      Log.i("FacebookMax", "native screen state supplied for cold launch");
      return restored;
    } catch (Exception | LinkageError ignored) {
      return state;
    } finally {
      parcel.recycle();
    }
  }
}
