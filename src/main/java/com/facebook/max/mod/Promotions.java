/*
 * Builds the promotion card and, on the settings screen, keeps replacing it with the next campaign
 * on a timer. settings gets the starting campaign from PromotionRotation.initial, adds the card
 * and posts one rotation step. Each step swaps the card in place and posts the next step.
 * ROTATIONS holds the single live step for each activity, so a step that has been replaced or
 * paused sees that and stops. projectCard also builds the video menu's card, and placement only
 * reaches the log line written when a link opens.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.WeakHashMap;

/** The promotion card: on the settings screen (rotating while it is shown) and in the video menu. */
public final class Promotions {
    /**
     * Steps are posted to the main looper because they change views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The settings screen's pending rotation step, per activity. */
    private static final WeakHashMap<Activity, Runnable> ROTATIONS = new WeakHashMap<>();

    private Promotions() {}

    /**
     * Adds the card below the version line when promotions are on. Each call replaces the
     * rotation of an earlier render of the same screen.
     */
    public static void settings(Activity activity, LinearLayout root) {
        // Cancelling first means a second render of the same screen drops the earlier step from
        // the queue, so two rotations never run side by side.
        pauseSettings(activity);
        PromotionConfig.Campaign campaign = PromotionRotation.initial(activity);
        // Null when promotions are off or no campaign survived parsing; then there is no card and
        // no rotation.
        if (campaign == null) return;
        View card = projectCard(activity, campaign, "settings");
        // The replacement card gets the same tag, so the tag still marks the card after every
        // swap.
        card.setTag("facebookmax_promotion_settings");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ModStyle.dp(activity, 12);
        root.addView(card, params);
        // The shown id is passed on so the first step moves on from this campaign.
        schedule(activity, root, card, campaign.id);
    }

    public static void pauseSettings(Activity activity) {
        Runnable step = ROTATIONS.remove(activity);
        if (step != null) MAIN.removeCallbacks(step);
    }

    /**
     * Swaps the card for the next campaign every interval; it stops when the screen goes away, the
     * card is no longer in the layout, or there is nothing to rotate to.
     */
    private static void schedule(Activity activity, LinearLayout root, View card, String currentId) {
        Runnable step = new Runnable() {
            @Override public void run() {
                // A step that was replaced by a newer render, or removed by pauseSettings, leaves
                // the layout untouched.
                if (ROTATIONS.get(activity) != this) return;
                // Removed before any early return, so a stopped rotation leaves nothing pending;
                // schedule registers the next step.
                ROTATIONS.remove(activity);
                // -1 means the card is no longer in root, for example after the screen was
                // rebuilt.
                int position = root.indexOfChild(card);
                if (activity.isFinishing() || activity.isDestroyed() || position < 0) return;
                // With a single campaign, next returns null, so the card stays and the rotation
                // ends.
                PromotionConfig.Campaign next = PromotionRotation.next(activity, currentId);
                if (next == null) return;
                View replacement = projectCard(activity, next, "settings");
                replacement.setTag("facebookmax_promotion_settings");
                // The old params are reused so the 12dp bottom margin set in settings carries
                // over.
                ViewGroup.LayoutParams params = card.getLayoutParams();
                root.removeViewAt(position);
                // Inserting at the same index keeps the card's place below the version line.
                root.addView(replacement, position, params);
                // Campaigns A, B and C rotate every 8 seconds as A, B, C, then A again through the
                // modulo in PromotionRotation.
                schedule(activity, root, replacement, next.id);
            }
        };
        ROTATIONS.put(activity, step);
        MAIN.postDelayed(step, PromotionRotation.intervalMillis());
    }

    /** A card with the campaign's icon, title and text; a tap opens the campaign's link. */
    public static View projectCard(Activity activity, PromotionConfig.Campaign campaign, String placement) {
        // The 12dp value serves as the card's padding and as the gap between the icon and the text
        // column.
        int pad = ModStyle.dp(activity, 12);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ModStyle.surface(activity));
        shape.setCornerRadius(ModStyle.dp(activity, 12));
        card.setBackground(shape);
        ModStyle.direction(card);
        ImageView icon = new ImageView(activity);
        ProjectIcons.load(activity, icon, campaign.iconType, campaign.iconUrl);
        int size = ModStyle.dp(activity, 40);
        card.addView(icon, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 lets the text column take the space left beside the 40dp icon.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        textParams.setMarginStart(pad);
        card.addView(texts, textParams);
        TextView title = new TextView(activity);
        title.setText(campaign.title);
        title.setTextSize(15f);
        title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        title.setTextColor(ModStyle.text(activity));
        texts.addView(title);
        // Parsing trims a missing text to an empty string, so the body line is left out.
        if (!campaign.text.isEmpty()) {
            TextView body = new TextView(activity);
            body.setText(campaign.text);
            body.setTextSize(13f);
            body.setTextColor(ModStyle.text(activity));
            texts.addView(body);
        }
        card.setContentDescription(campaign.title);
        card.setClickable(true);
        card.setFocusable(true);
        // placement is only captured here for the log line written in open.
        card.setOnClickListener(v -> open(activity, campaign, placement));
        return card;
    }

    private static void open(Activity activity, PromotionConfig.Campaign campaign, String placement) {
        try {
            // An invalid link is sent to the same catch, so the user sees one toast for both
            // cases.
            if (!PromotionConfig.validUrl(campaign.link)) throw new IllegalArgumentException("link");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.link)));
            Log.i("FacebookMax", "promotion opened id=" + campaign.id + " placement=" + placement);
        } catch (RuntimeException error) {
            Toast.makeText(activity, I18n.t(activity, "link_unavailable"), Toast.LENGTH_SHORT).show();
        }
    }
}
