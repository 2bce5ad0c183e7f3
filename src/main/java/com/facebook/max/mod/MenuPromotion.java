/*
 * Picks a promotion campaign for the video menu, renders it as a card, and swaps it for another
 * campaign at a fixed interval while the dialog stays open. select copies the configured campaigns
 * and starts at the one PromotionRotation.initial names, otherwise at the first. Selection holds
 * the current index and writes the shown campaign's id to the "facebookmax_mod" preferences under
 * "menu_promotion_last". rotate finds the card by its tag and hands its slot to a Rotation. Each
 * Rotation re-reads the config, replaces the card and schedules the next one, until the dialog,
 * activity or views are gone.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class MenuPromotion {
    /**
     * Read once when the class is initialised, so every rotation in this process uses the same
     * delay.
     */
    private static final long ROTATION_MS = PromotionRotation.intervalMillis();

    private MenuPromotion() {
    }

    public static Selection select(Context context) {
        PromotionConfig.Config config = PromotionConfig.current(context);
        if (!config.enabled) {
            return null;
        }

        // A copy, so Selection can clear and refill its own list later without touching
        // config.campaigns.
        List<PromotionConfig.Campaign> campaigns = new ArrayList<>(
                config.campaigns);
        if (campaigns.isEmpty()) {
            return null;
        }

        PromotionConfig.Campaign initial = PromotionRotation.initial(context);
        // If initial is null or not among the campaigns, index stays 0 and the first campaign is
        // used.
        int index = 0;
        for (int position = 0; position < campaigns.size(); position++) {
            if (initial != null && campaigns.get(position).id
                    .equals(initial.id)) {
                index = position;
                break;
            }
        }
        return new Selection(campaigns, index);
    }

    public static final class Selection {
        final List<PromotionConfig.Campaign> campaigns;
        private int index;
        private boolean committed;

        Selection(List<PromotionConfig.Campaign> campaigns, int index) {
            this.campaigns = campaigns;
            this.index = index;
        }

        private PromotionConfig.Campaign campaign() {
            return campaigns.get(index);
        }

        private void commit(Context context) {
            context.getSharedPreferences("facebookmax_mod",
                            Context.MODE_PRIVATE).edit()
                    .putString("menu_promotion_last", campaign().id).apply();
        }

        public void shown(Context context) {
            // committed makes repeated shown calls write the id once; rotations call commit
            // directly on each swap.
            if (!committed) {
                committed = true;
                commit(context);
            }
        }

        public View view(Activity activity) {
            View view = Promotions.projectCard(activity, campaign(),
                    "video_menu");
            // The tag lets rotate find the card again and lets MenuHost.owned treat it as a mod
            // entry.
            view.setTag("facebookmax_promotion_menu");
            return view;
        }

        public void rotate(Dialog dialog, Activity activity, ViewGroup root) {
            View view = root.findViewWithTag("facebookmax_promotion_menu");
            if (view == null) {
                return;
            }

            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent == null) {
                return;
            }
            // The slot index and params are captured now, so each replacement lands in the same
            // place.
            int position = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            new Rotation(dialog, activity, root, view, parent, position,
                    params).schedule();
        }

        private final class Rotation implements Runnable {
            /**
             * Weak references keep a pending rotation from holding a closed dialog, its activity
             * or its views in memory. A cleared reference ends the chain.
             */
            private final WeakReference<Dialog> dialog;
            private final WeakReference<Activity> activity;
            private final WeakReference<ViewGroup> root;
            private final WeakReference<View> current;
            private final WeakReference<ViewGroup> parent;
            private final int position;
            private final ViewGroup.LayoutParams params;

            Rotation(Dialog dialog, Activity activity, ViewGroup root,
                    View current, ViewGroup parent, int position,
                    ViewGroup.LayoutParams params) {
                this.dialog = new WeakReference<>(dialog);
                this.activity = new WeakReference<>(activity);
                this.root = new WeakReference<>(root);
                this.current = new WeakReference<>(current);
                this.parent = new WeakReference<>(parent);
                this.position = position;
                this.params = params;
            }

            void schedule() {
                new Handler(Looper.getMainLooper()).postDelayed(this,
                        ROTATION_MS);
            }

            @Override
            public void run() {
                Dialog dialog = this.dialog.get();
                Activity activity = this.activity.get();
                ViewGroup root = this.root.get();
                ViewGroup parent = this.parent.get();
                View current = this.current.get();
                // Stops without rescheduling once the dialog is hidden, the parent is detached, or
                // the current card is no longer a child of parent.
                if (dialog == null || activity == null || root == null
                        || parent == null || current == null
                        || !dialog.isShowing() || !parent.isAttachedToWindow()
                        || current.getParent() != parent) {
                    return;
                }

                String currentId = campaign().id;
                PromotionConfig.Config config = PromotionConfig.current(
                        activity);
                // Refills the shared list from the current config, so campaigns added or removed
                // since the last run are used and index refers to the new list.
                campaigns.clear();
                campaigns.addAll(config.campaigns);
                PromotionConfig.Campaign next = PromotionRotation.next(
                        activity, currentId);
                // If there is no next campaign or the config now has none, the chain ends and the
                // current card stays.
                if (next == null || campaigns.isEmpty()) {
                    return;
                }

                // If next is not in the refreshed list, index falls back to 0 and the first
                // campaign is shown.
                index = 0;
                for (int candidate = 0; candidate < campaigns.size();
                        candidate++) {
                    if (campaigns.get(candidate).id.equals(next.id)) {
                        index = candidate;
                        break;
                    }
                }
                commit(dialog.getContext());
                View replacement = view(activity);
                parent.removeView(current);
                // Math.min keeps the index valid when parent has fewer children than when the slot
                // was captured. With position 3 and 2 children left, the card is appended at index
                // 2.
                parent.addView(replacement, Math.min(position,
                        parent.getChildCount()), params);
                // Each run schedules a fresh Rotation for the replacement, so the chain always
                // follows the latest card.
                new Rotation(dialog, activity, root, replacement, parent,
                        position, params).schedule();
            }
        }
    }
}
