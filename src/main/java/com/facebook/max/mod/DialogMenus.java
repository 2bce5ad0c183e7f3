/*
 * Adds download, caption-copy and promotion rows to the app's own dialog menus. The prepare
 * methods run just before a menu opens. They store a caption, a video id, seed objects and a
 * timestamp in static fields. showing and storyShowing then read that state and clear it. They
 * decide whether the dialog is a post, Reel or Story menu, and they resolve URLs on a background
 * thread when needed. installButton then polls the dialog's view tree on the main thread until it
 * can refresh, insert or attach the column built by actions.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/** Adds video actions to Facebook's native dialog menus. */
public final class DialogMenus {
  /**
   * Pending Reel state, filled by the prepareReel methods and cleared by showing; a reelAt of 0
   * means no Reel menu is pending.
   */
  private static String reelCaption;
  private static long reelAt;
  private static String reelVideoId;
  /**
   * Pending post state: postAt of 0 means none pending, and postSeeds is an empty array after
   * preparePost and null once showing has consumed it.
   */
  private static String postCaption;
  private static long postAt;
  private static String postVideoId;
  /**
   * Set only when preparePost found the post through a RecyclerView row and a story video id;
   * showing must then resolve URLs off the main thread.
   */
  private static boolean postNeedsResolve;
  private static Object[] postSeeds;
  /**
   * Counts native menu renders so installButton can see whether a new menu was built after it
   * started waiting.
   */
  private static final java.util.concurrent.atomic.AtomicLong nativeMenuRevision =
      new java.util.concurrent.atomic.AtomicLong();

  public static void nativeMenuRendered() {
    nativeMenuRevision.incrementAndGet();
  }

  /**
   * Held weakly so a finished activity can be collected; ModMenuActivity is never stored, so the
   * mod's own screen does not become the target.
   */
  static WeakReference<Activity> active = new WeakReference<>(null);
  public static void active(Activity a) {
    if (!(a instanceof ModMenuActivity)) active = new WeakReference<>(a);
  }
  /**
   * Wraps the model at index 1 of a two-element array for SubtitleSource.videoId, and zeroes
   * postAt so the next menu is read as a Reel rather than a post.
   */
  public static void prepareReelModel(Object model) {
    SubtitleCopy.clearPrepared();
    reelVideoId = SubtitleSource.videoId(new Object[] {null, model});
    reelAt = SystemClock.uptimeMillis(); postAt = 0;
    Activity owner = active.get();
    reelCaption = owner != null ? CaptionCopy.capture(owner) : null;
  }
  public static void prepareReel(Object request) {
    SubtitleCopy.clearPrepared();
    reelVideoId = SubtitleSource.videoId(SubtitleSource.capture(request));
    reelAt = SystemClock.uptimeMillis(); postAt = 0;
    Activity owner = active.get();
    reelCaption = owner != null ? CaptionCopy.capture(owner) : null;
  }
  /** Captures the owning post's player before its menu opens. */
  public static void preparePost(View trigger, Object model) {
    // Clearing the Reel fields keeps a timed Reel from claiming the post's menu, and postSeeds
    // starts empty so its length can always be logged.
    SubtitleCopy.clearPrepared();
    // A post menu replaces any pending Reel state.
    reelAt = 0; reelVideoId = null;
    postCaption = CaptionCopy.story(model);
    postSeeds = new Object[0]; postAt = SystemClock.uptimeMillis();
    postNeedsResolve = false; postVideoId = null;
    View child = null;
    int depth = 0;
    // Walks up at most 12 ancestors from the trigger, stopping at the first RecyclerView or the
    // first view with a video surface; if the trigger's own parent has the surface, seeds come
    // from that parent and no resolve is needed.
    for (View view = trigger; view != null && depth < 12; ) {
      boolean recycler = false;
      // Compares class names across the whole superclass chain, so subclasses of RecyclerView are
      // also recognised.
      for (Class cls = view.getClass(); cls != null; cls = cls.getSuperclass())
        recycler |= cls.getName().equals("androidx.recyclerview.widget.RecyclerView");
      if (recycler) {
        // child is null only when the trigger itself is the RecyclerView, so there is no row to
        // capture; seeds come from the row only when the model yields a video id.
        if (child != null) {
          postVideoId = StoryVideo.id(model);
          if (postVideoId != null) {
            postSeeds = VideoUrlFinder.capturePost(child);
            postNeedsResolve = true;
          }
        }
        break;
      }
      if (VideoUrlFinder.surface(view) != null) {
        postSeeds = VideoUrlFinder.capture(view);
        break;
      }
      ViewParent parent = view.getParent();
      child = view;
      view = parent instanceof View ? (View) parent : null;
      depth++;
    }
    Log.i("FacebookMax", "selected post player seeds=" + postSeeds.length);
  }

  /** Adds the video actions to a native menu that is being shown. */
  public static void showing(Dialog dialog) {
    // Runs before any early return, so every dialog passed here goes through MenuHost.hideActions,
    // even when no rows are added.
    MenuHost.hideActions(dialog);
    Activity a = active.get();
    if (a == null) return;
    // Story menus are handled by storyShowing.
    if (storyViewer(a)) return;
    // A post menu counts only shortly after its three-dot click.
    boolean intentionalPost = postAt > 0 && SystemClock.uptimeMillis() - postAt < 8000;
    boolean timedReel = false;
    boolean intentionalReel = false;
    // A post takes priority; otherwise a recent prepareReel makes this a timed Reel menu, and
    // without one the window must show a video surface on a Reel screen.
    if (!intentionalPost && reelAt > 0 && SystemClock.uptimeMillis() - reelAt < 8000) {
      timedReel = true; // Reel menu opened shortly after prepareReel.
      intentionalReel = true;
    } else if (!intentionalPost) {
      intentionalReel = VideoUrlFinder.surface(a.getWindow().getDecorView()) != null && reelScreen(a);
    }
    // Clearing reelAt makes one prepareReel count for only one menu.
    reelAt = 0;
    // Prefer the caption captured with the post, then the one captured with a timed Reel.
    String caption = intentionalPost && postCaption != null ? postCaption
        : timedReel && reelCaption != null ? reelCaption : CaptionCopy.capture(a);
    reelCaption = null; postCaption = null;
    a.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE)
        .getBoolean("patch_008_video_download", true);
    // Post menus use the seeds captured at click time; every other menu captures seeds from the
    // current window.
    Object[] seeds = intentionalPost ? postSeeds : VideoUrlFinder.capture(a.getWindow().getDecorView());
    boolean resolve = intentionalPost && postNeedsResolve; postNeedsResolve = false;
    final String videoId = intentionalPost ? postVideoId : reelVideoId;
    // All pending state is cleared before any return below, so the next dialog starts with no
    // leftovers.
    postVideoId = null; reelVideoId = null; postAt = 0; postSeeds = null;
    // Gives up only when there are no seeds, no Reel context and no video id.
    if ((seeds == null || seeds.length == 0) && !intentionalReel && videoId == null) return;
    if (resolve) {
      // findAll may block, so it runs on its own thread; the dialog may have closed by the time
      // the result is posted back, hence the isShowing check.
      new Thread(() -> {
        String[] values = VideoUrlFinder.findAll(seeds, videoId);
        Object[] models = new Object[values.length];
        for (int i = 0; i < values.length; i++) models[i] = new StoryVideo(values[i]);
        new Handler(Looper.getMainLooper()).post(() -> {
          if (dialog.isShowing()) installButton(dialog, a, models, true, false, caption, true, videoId);
        });
      }, "FacebookMax-post-source").start();
      return;
    }
    // videoContext is true for posts and timed Reels, which lets installButton add rows without
    // recognising the menu's labels.
    installButton(dialog, a, seeds == null ? new Object[0] : seeds, intentionalPost, intentionalReel,
        caption, intentionalPost || intentionalReel || caption != null, videoId,
        intentionalPost || timedReel);
  }

  /** Story menus resolve the story's video id off the main thread. */
  public static void storyShowing(Dialog dialog) {
    MenuHost.hideActions(dialog);
    Activity a = active.get();
    // Only the Story viewer activity is handled here, the mirror of the check in showing.
    if (a == null || !storyViewer(a)) return;
    SubtitleCopy.clearPrepared();
    Object[] seeds = VideoUrlFinder.capture(a.getWindow().getDecorView());
    // Without seeds there is nothing to resolve, so no thread is started.
    if (seeds.length == 0) return;
    Log.i("FacebookMax", "native Stories three-dot menu shown");
    new Thread(() -> {
      // The id and URL lookups both run off the main thread; a missing id or an empty URL list
      // adds no rows.
      String videoId = VideoUrlFinder.videoId(seeds);
      if (videoId == null) {
        Log.i("FacebookMax", "Story player ID unavailable");
        return;
      }
      String[] values = VideoUrlFinder.findAll(seeds, videoId);
      if (values.length == 0) return;
      Object[] models = new Object[values.length];
      for (int i = 0; i < values.length; i++) models[i] = new StoryVideo(values[i]);
      new Handler(Looper.getMainLooper()).post(() -> {
        if (dialog.isShowing()) installButton(dialog, a, models, false, true,
            CaptionCopy.capture(a), true, videoId);
      });
    }, "FacebookMax-story-source").start();
  }

  private static void installButton(Dialog dialog, Activity a, Object[] seeds,
      boolean postMenu, boolean reelMenu) {
    installButton(dialog, a, seeds, postMenu, reelMenu, null);
  }

  private static void installButton(Dialog dialog, Activity a, Object[] seeds,
      boolean postMenu, boolean reelMenu, String postCaption) {
    installButton(dialog, a, seeds, postMenu, reelMenu, postCaption, postMenu || reelMenu || postCaption != null);
  }

  private static void installButton(Dialog dialog, Activity a, Object[] seeds,
      boolean postMenu, boolean reelMenu, String postCaption, boolean showEntry) {
    installButton(dialog, a, seeds, postMenu, reelMenu, postCaption, showEntry, null);
  }

  private static void installButton(Dialog dialog, Activity a, Object[] seeds,
      boolean postMenu, boolean reelMenu, String postCaption, boolean showEntry, String videoId) {
    installButton(dialog, a, seeds, postMenu, reelMenu, postCaption, showEntry, videoId, postMenu || reelMenu);
  }

  private static void installButton(Dialog dialog, Activity a, Object[] seeds,
      boolean postMenu, boolean reelMenu, String postCaption, boolean showEntry, String videoId,
      boolean videoContext) {
    Log.i("FacebookMax", "native video action-menu context trusted=" + videoContext + " post=" + postMenu);
    Handler ui = new Handler(Looper.getMainLooper());
    // The promotion is chosen once per menu, so retries reuse the same selection.
    MenuPromotion.Selection promoted = MenuPromotion.select(a);
    // A native menu rendered after this point marks a freshly built Reel menu.
    long revisionAtOpen = nativeMenuRevision.get();
    // The first attempt runs after 150 ms; each failure retries every 200 ms while tries stays
    // under 8, so there are at most 8 runs, the last near 1550 ms.
    ui.postDelayed(new Runnable() {
      int tries;
      @Override
      public void run() {
        if (!dialog.isShowing()) return;
        if (dialog.getWindow() == null) return;
        View root = dialog.getWindow().getDecorView();
        // Checked on every run, so comment content that appears late still wins and no rows are
        // added.
        if (commentContent(root, 0)) {
          // Comment content is left untouched.
          MenuHost.hideActions(dialog);
          return;
        }
        // Retry until the menu is recognisable, unless the context is already trusted.
        boolean videoMenu = isVideoMenu(root, postMenu) || ((reelMenu || videoContext ) && nativeMenuRevision.get() != revisionAtOpen);
        // An unrecognised menu without video context is retried rather than given rows.
        if (!videoMenu && !videoContext) {
          if (++tries < 8) ui.postDelayed(this, 200);
          return;
        }
        // The Reel flag is passed as false inside the Story viewer, even when reelMenu is set.
        LinearLayout extra = actions(dialog, a, seeds, showEntry, postCaption, null, videoId, reelMenu && !storyViewer(a), promoted);
        // A reused dialog gets its rows replaced for the selected video.
        if (MenuHost.refresh(dialog, extra)) {
          // After any successful placement the promotion is marked shown and rotated within the
          // dialog's root.
          if (promoted != null) { promoted.shown(a); promoted.rotate(dialog, a, (ViewGroup) root); }
          Log.i("FacebookMax", "reused video menu actions refreshed for selected video");
          return;
        }
        // Placement is tried in order: refresh a reused dialog, then insert above the header
        // layout, then attach to generic content, then retry.
        if (insert(dialog, root, a, seeds, showEntry, postCaption, null, videoId, reelMenu && !storyViewer(a), promoted)) {
          if (promoted != null) { promoted.shown(a); promoted.rotate(dialog, a, (ViewGroup) root); }
        }
        else if (MenuHost.attach(dialog, extra)) {
          if (promoted != null) { promoted.shown(a); promoted.rotate(dialog, a, (ViewGroup) root); }
          Log.i("FacebookMax", "video actions attached to generic native menu content");
        }
        else if (++tries < 8) ui.postDelayed(this, 200);
      }
    }, 150);
  }

  // Detects comment composers or threads, which get no extra rows.
  private static boolean commentContent(View v, int depth) {
    // Depth is capped at 40, and hidden subtrees are skipped along with their children.
    if (depth > 40 || v.getVisibility() != View.VISIBLE) return false;
    if (v instanceof EditText) return true;
    String name = v.getClass().getName().toLowerCase(java.util.Locale.ROOT);
    // getResourceEntryName throws a RuntimeException for ids it cannot name, so the lookup is
    // skipped and only the class name is used.
    try { if (v.getId() != View.NO_ID) name += " " + v.getResources().getResourceEntryName(v.getId()).toLowerCase(java.util.Locale.ROOT); }
    catch (RuntimeException ignored) { }
    // Example: a class name holding both "comment" and "composer" matches, while "comment" alone
    // does not.
    if (name.contains("comment") && (name.contains("composer") || name.contains("input") || name.contains("recycler") || name.contains("thread")))
      return true;
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++)
        if (commentContent(g.getChildAt(i), depth + 1)) return true;
    }
    return false;
  }
  private static boolean reelScreen(Activity a) {
    try {
      // On the main tab activity, the current tab's A03 field is compared by reflection; any
      // reflection or linkage failure is treated as not a Reel screen.
      if (a.getClass().getName().equals("com.facebook.katana.activity.FbMainTabActivity")) {
        Object tab = a.getClass().getMethod("getCurrentTab").invoke(a);
        return tab != null && Class.forName("com.facebook.navigation.tabbar.state.model.TabTag")
            .getField("A03").getLong(tab) == 2392950137L;
      }
      return a.getClass().getName().equals("com.facebook.katana.immersiveactivity.ImmersiveActivity");
    } catch (Exception | LinkageError ignored) { return false; }
  }
  private static boolean storyViewer(Activity a) {
    return a.getClass().getName().equals("com.facebook.stories.viewer.activity.StoryViewerActivity");
  }

  // Recognises a video menu by its option labels.
  private static boolean isVideoMenu(View v, boolean reels) {
    // Both the content description and the text are lower-cased in the root locale; a null
    // description becomes the string "null" before the label check.
    if (I18n.videoMenuLabel(String.valueOf(v.getContentDescription()).toLowerCase(java.util.Locale.ROOT), true)) return true;
    if (v instanceof TextView && I18n.videoMenuLabel(String.valueOf(((TextView) v).getText()).toLowerCase(java.util.Locale.ROOT), true)) return true;
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) if (isVideoMenu(g.getChildAt(i), reels)) return true;
    }
    return false;
  }

  /**
   * Depth-first search that changes only the first matching layout.
   */
  private static boolean insert(Dialog dialog, View v, Activity a, Object[] seeds, boolean copy, String caption, SubtitleCopy.Snapshot subtitle, String videoId, boolean reel, MenuPromotion.Selection promoted) {
    if (v instanceof LinearLayout) {
      LinearLayout layout = (LinearLayout) v;
      // Matches a vertical layout of exactly two children whose first child has a content
      // description and is at most 28 dp tall.
      if (layout.getOrientation() == LinearLayout.VERTICAL && layout.getChildCount() == 2
          && layout.getChildAt(0).getContentDescription() != null
          && layout.getChildAt(0).getHeight() <= ModStyle.dp(a, 28)) {
        View reactions = layout.getChildAt(1); ViewGroup.LayoutParams old = reactions.getLayoutParams();
        // The second child moves into the mod column with weight 1, and the column takes over that
        // child's old layout params and slot.
        LinearLayout mod = actions(dialog, a, seeds, copy, caption, subtitle, videoId, reel, promoted); layout.removeView(reactions);
        mod.addView(reactions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(mod, old);
        Log.i("FacebookMax", "download inserted at top of video menu"); return true;
      }
    }
    if (v instanceof ViewGroup) { ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) if (insert(dialog, g.getChildAt(i), a, seeds, copy, caption, subtitle, videoId, reel, promoted)) return true;
    }
    return false;
  }
  private static LinearLayout actions(Dialog dialog, Activity a, Object[] seeds, boolean copy, String caption, SubtitleCopy.Snapshot subtitle, String videoId, boolean reel, MenuPromotion.Selection promoted) {
    LinearLayout column = new LinearLayout(dialog.getContext());
    column.setOrientation(LinearLayout.VERTICAL);
    // Marks the inserted rows.
    column.setTag("facebookmax_extra_menu");
    Button download = new Button(a);
    download.setTag("facebookmax_download_menu");
    download.setText(I18n.t(a, "download_video")); download.setAllCaps(false);
    download.setContentDescription(I18n.t(a, "download_video"));
    ModStyle.button(download);
    // The button stays disabled while the lookup runs, which blocks repeat taps; it is re-enabled
    // on the UI thread whatever the result.
    download.setOnClickListener(click -> { download.setEnabled(false); Toast.makeText(a, I18n.t(a, "preparing"), Toast.LENGTH_SHORT).show();
      // A video id from the menu context takes precedence; otherwise one is derived from the
      // seeds.
      new Thread(() -> { String id = videoId != null ? videoId : VideoUrlFinder.videoId(seeds);
        String target = SavedVideoActions.original(id, reel); String[] urls = VideoUrlFinder.findAll(seeds, id);
        Log.i("FacebookMax", "download original ID captured=" + (id != null));
        // The dialog closes only when at least one URL was found; otherwise a toast is shown and
        // the menu stays open.
        a.runOnUiThread(() -> { download.setEnabled(true); if (urls.length == 0) Toast.makeText(a, I18n.t(a, "no_video"), Toast.LENGTH_LONG).show();
        else { dialog.dismiss(); VideoSaver.save(a, urls, caption, target); } }); }, "FacebookMax-video-menu").start(); });
    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ModStyle.dp(a, 52));
    p.setMargins(ModStyle.dp(a, 12), ModStyle.dp(a, 4), ModStyle.dp(a, 12), ModStyle.dp(a, 6));
    // The download row follows its setting.
    if (a.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE).getBoolean("patch_008_video_download", true))
      column.addView(download, p);
    if (copy) {
      Button copyCaption = new Button(a); copyCaption.setTag("facebookmax_caption_menu");
      copyCaption.setText(I18n.t(a, "copy_caption")); copyCaption.setAllCaps(false); ModStyle.button(copyCaption);
      // The dialog is dismissed before the caption is shown.
      copyCaption.setOnClickListener(click -> { dialog.dismiss(); CaptionCopy.show(a, caption); });
      LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ModStyle.dp(a, 52));
      cp.setMargins(ModStyle.dp(a, 12), 0, ModStyle.dp(a, 12), ModStyle.dp(a, 6)); column.addView(copyCaption, cp);
    }
    // The promotion row goes below the mod's actions.
    if (promoted != null) {
      LinearLayout.LayoutParams promotedParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      promotedParams.setMargins(ModStyle.dp(a, 12), 0, ModStyle.dp(a, 12), ModStyle.dp(a, 6)); column.addView(promoted.view(a), promotedParams);
    }
    return column;
  }
}
