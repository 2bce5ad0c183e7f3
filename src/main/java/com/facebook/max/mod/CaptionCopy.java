/*
 * Gets a Reels caption in one of two ways. story reads the message text of a GraphQLStory through
 * reflection. capture scans visible views and accessibility nodes for text in the lower-left band
 * of the player's frame. show presents the caption in a dialog with selectable text, a copy button
 * and a close button, or shows a toast when there is no caption. capture fills static fields that
 * scan and consider share and resets them afterwards, so captures must not overlap.
 */
package com.facebook.max.mod;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedHashSet;
import java.util.Set;

/** Finds the visible Reels caption and shows it in a copyable dialog. */
public final class CaptionCopy {
  /**
   * Frame of the decor view for the current capture; while it is null, consider ignores all input.
   */
  private static Rect player;
  /**
   * A candidate with a lower bottom edge wins, and on a tie the longer text wins.
   */
  private static String best;
  private static int bottom;
  /**
   * Descriptions of plain ViewGroup nodes that cover most of the player, kept in insertion order.
   */
  private static final Set<String> descriptions = new LinkedHashSet<>();
  private CaptionCopy() {}

  /**
   * Returns null when there is no GraphQLStory, no message, blank text or any reflective failure.
   * The text is looked up by the int hash of the key text.
   */
  public static String story(Object holder) {
    Object story = StoryVideo.story(holder);
    if (story == null || !story.getClass().getName().equals("com.facebook.graphql.model.GraphQLStory")) return null;
    try {
      Object message = story.getClass().getMethod("A06").invoke(story);
      if (message == null) return null;
      Object value = message.getClass().getMethod("getCachedString", int.class)
          .invoke(message, "text".hashCode());
      return value instanceof String && !((String) value).trim().isEmpty() ? (String) value : null;
    } catch (Exception ignored) {
      return null;
    }
  }

  public static String capture(Activity activity) {
    best = null; bottom = 0; descriptions.clear(); player = new Rect();
    View root = activity.getWindow().getDecorView();
    // Without a video surface or a visible decor frame, there is nothing to measure positions
    // against.
    if (VideoUrlFinder.surface(root) == null || !root.getGlobalVisibleRect(player)) return null;
    scan(root, 0);
    // Order of choice: the candidate when a full-size description matches it, then a single
    // description, then the candidate only if it contains no ellipsis.
    String value = best != null && descriptions.contains(best) ? best
        : descriptions.size() == 1 ? descriptions.iterator().next()
        : best != null && !best.contains("…") && !best.contains("...") ? best : null;
    best = null; player = null; descriptions.clear();
    Log.i("FacebookMax", "Reels caption captured chars=" + (value == null ? 0 : value.length()));
    return value;
  }

  private static void consider(CharSequence text, Rect bounds) { consider(text, bounds, false); }

  /**
   * Blank and digit-only text is skipped. A plain surface at least 85% as wide and 60% as tall as
   * the player is collected as a description. A candidate must lie in the bottom 40%, be at least
   * 30% wide and at most 30% tall, start within the left 15% and end before the right 5%. For a
   * 1080x2000 player at 0,0, that means top ≥ 1200, left ≤ 162 and right ≤ 1026.
   */
  private static void consider(CharSequence text, Rect bounds, boolean plainSurface) {
    if (text == null || player == null) return;
    String value = text.toString().trim();
    if (value.isEmpty() || value.matches("[0-9\\s]+")) return;
    if (plainSurface && bounds.width() >= player.width() * .85f && bounds.height() >= player.height() * .6f)
      descriptions.add(value);
    if (bounds.width() < player.width() * .30f || bounds.top < player.top + player.height() * .60f
        || bounds.bottom > player.bottom + 2 || bounds.left > player.width() * .15f
        || bounds.right > player.right - player.width() * .05f
        || bounds.height() > player.height() * .30f) return;
    if (bounds.bottom > bottom || bounds.bottom == bottom && (best == null || value.length() > best.length())) {
      bottom = bounds.bottom; best = value;
    }
  }

  private static void scan(View view, int depth) {
    // Hidden or off-screen views end the scan of their whole subtree, as does a depth beyond 45.
    if (depth > 45 || !view.isShown()) return;
    Rect bounds = new Rect();
    if (!view.getGlobalVisibleRect(bounds)) return;
    if (view instanceof TextView) consider(((TextView) view).getText(), bounds);
    consider(view.getContentDescription(), bounds);
    final int NODE_LIMIT = 128;
    try {
      AccessibilityNodeInfo info = view.createAccessibilityNodeInfo();
      read(info);
      AccessibilityNodeProvider provider = view.getAccessibilityNodeProvider();
      if (provider != null && info != null)
        for (int c = 0, n = Math.min(NODE_LIMIT, info.getChildCount()); c < n; c++) {
          try {
            // Virtual child ids are taken as 0 to n-1. A failing child is skipped and the rest are
            // still read.
            AccessibilityNodeInfo node = provider.createAccessibilityNodeInfo(c);
            read(node);
            if (node != null) node.recycle();
          } catch (RuntimeException ignored) {}
        }
      if (info != null) info.recycle();
    } catch (RuntimeException ignored) {}
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0, n = group.getChildCount(); i < n; i++)
        scan(group.getChildAt(i), depth + 1);
    }
  }

  private static void read(AccessibilityNodeInfo node) {
    // Uses screen bounds. Only a node whose class name is exactly android.view.ViewGroup can add
    // to the description set.
    if (node == null || !node.isVisibleToUser()) return;
    Rect bounds = new Rect(); node.getBoundsInScreen(bounds);
    consider(node.getText(), bounds);
    consider(node.getContentDescription(), bounds,
        "android.view.ViewGroup".contentEquals(node.getClassName() == null ? "" : node.getClassName()));
  }

  public static void show(Activity activity, String caption) {
    show(activity, caption, "caption_title", "copy_caption", "no_caption");
  }

  /**
   * Caption text that is null or blank shows only the empty-key toast.
   */
  public static void show(Activity activity, String caption, String titleKey,
      String copyKey, String emptyKey) {
    if (caption == null || caption.trim().isEmpty()) {
      Toast.makeText(activity, I18n.t(activity, emptyKey), Toast.LENGTH_LONG).show();
      return;
    }
    TextView text = new TextView(activity);
    text.setText(caption); text.setTextSize(17);
    text.setTextColor(ModStyle.text(activity));
    text.setTextIsSelectable(true);
    int pad = ModStyle.dp(activity, 20); text.setPadding(pad, pad, pad, pad);
    ScrollView scroll = new ScrollView(activity);
    scroll.setBackgroundColor(ModStyle.surface(activity));
    scroll.addView(text);
    Rect visible = new Rect();
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
    // Fall back to the display height when the visible frame is empty.
    int visibleHeight = visible.height() > 0
        ? visible.height() : activity.getResources().getDisplayMetrics().heightPixels;
    Dialog dialog = new Dialog(activity, ModStyle.dark(activity)
        ? android.R.style.Theme_Material_Dialog_Alert
        : android.R.style.Theme_Material_Light_Dialog_Alert);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    LinearLayout utility = new LinearLayout(activity);
    utility.setOrientation(LinearLayout.VERTICAL);
    utility.setBackgroundColor(ModStyle.surface(activity));
    int utilityPad = pad / 2; utility.setPadding(utilityPad, utilityPad, utilityPad, utilityPad);
    ModStyle.direction(utility);
    TextView title = new TextView(activity);
    title.setText(I18n.t(activity, titleKey));
    title.setTextSize(20); title.setTextColor(ModStyle.text(activity));
    title.setPadding(utilityPad, utilityPad, utilityPad, utilityPad);
    utility.addView(title, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    // Zero height with weight 1 gives the scroll view the space left by the title and buttons, so
    // a long caption scrolls.
    utility.addView(scroll, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f));
    Button copy = new Button(activity);
    copy.setId(android.R.id.button1);
    copy.setText(I18n.t(activity, copyKey));
    ModStyle.button(copy);
    utility.addView(copy, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    Button close = new Button(activity);
    close.setId(android.R.id.button2);
    close.setText(I18n.t(activity, "close"));
    ModStyle.button(close);
    utility.addView(close, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    copy.setOnClickListener(view -> {
      ClipboardManager manager = (ClipboardManager)
          activity.getSystemService(Activity.CLIPBOARD_SERVICE);
      if (manager != null) {
        // The clip label is the title text. Nothing is copied or shown when the clipboard service
        // is null.
        manager.setPrimaryClip(ClipData.newPlainText(
            I18n.t(activity, titleKey), caption));
        Toast.makeText(activity, I18n.t(activity, "copied"),
            Toast.LENGTH_SHORT).show();
      }
    });
    close.setOnClickListener(view -> dialog.dismiss());
    dialog.setContentView(utility, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
    dialog.show();
    // Height is 85% of the visible frame but at least 160 dp, so a frame 1900 px tall gives 1615
    // px.
    dialog.getWindow().setLayout(MATCH_PARENT,
        Math.max(ModStyle.dp(activity, 160), (int) (visibleHeight * 0.85f)));
  }
}
