/*
 * Inserts an extra LinearLayout above a dialog's own content, then later swaps or hides the mod's
 * entries in it. attach wraps android.R.id.content in a new vertical LinearLayout, with extra on
 * top and the content below taking the remaining weight, and sizes the wrapper to fit both within
 * the visible window. refresh and hideActions find the extra layout by the tag
 * "facebookmax_extra_menu", so extra must carry that tag for them to find it. The same tag is what
 * makes attach treat a repeat call as already done. A child counts as the mod's entry when its tag
 * is one of the four names checked in owned.
 */
package com.facebook.max.mod;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class MenuHost {
    private MenuHost() {
    }

    public static boolean attach(Dialog dialog, LinearLayout extra) {
        if (dialog.getWindow() == null) {
            return false;
        }
        View root = dialog.getWindow().getDecorView();
        // If the tagged menu is already in this window, attach returns true without adding a
        // second copy.
        if (root.findViewWithTag("facebookmax_extra_menu") != null) {
            return true;
        }
        View content = root.findViewById(android.R.id.content);
        // Content must be a non-empty ViewGroup with a ViewGroup parent. Otherwise nothing is
        // changed and false is returned.
        if (!(content instanceof ViewGroup)
                || ((ViewGroup) content).getChildCount() == 0
                || !(content.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams hostParams = content.getLayoutParams();
        LinearLayout host = new LinearLayout(dialog.getContext());
        host.setOrientation(LinearLayout.VERTICAL);
        // Content has to leave its parent before host can hold it. Its old layout params and index
        // are given to host, so host takes content's former slot.
        parent.removeView(content);
        host.addView(extra, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measures extra at the root's width with unbounded height to learn its preferred height.
        // Math.max(1, ...) keeps the width positive before the root has been laid out.
        extra.measure(View.MeasureSpec.makeMeasureSpec(
                Math.max(1, root.getWidth()), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int available = visible.height() > 0 ? visible.height()
                        : dialog.getContext().getResources()
                                .getDisplayMetrics().heightPixels;
        int nativeHeight = content.getHeight();
        // Example: content 900 px plus extra 300 px with 1100 px visible gives 1100. Content 600
        // px gives 900. If content has not been laid out yet (height 0), host takes all available
        // height.
        hostParams.height = nativeHeight > 0 ? Math.min(available,
                nativeHeight + extra.getMeasuredHeight()) : available;
        // Zero height with weight 1 makes the content fill whatever height host has left below
        // extra.
        host.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
        parent.addView(host, index, hostParams);
        return true;
    }

    public static boolean refresh(Dialog dialog, LinearLayout actions) {
        if (dialog.getWindow() == null) {
            return false;
        }

        View view = dialog.getWindow().getDecorView()
                .findViewWithTag("facebookmax_extra_menu");
        if (!(view instanceof LinearLayout)) {
            return false;
        }

        LinearLayout menu = (LinearLayout) view;
        // Walks from the last child to the first, so removing one does not shift the indexes still
        // to be checked. Untagged and foreign children stay in place.
        for (int index = menu.getChildCount() - 1; index >= 0; index--) {
            if (owned(menu.getChildAt(index))) {
                menu.removeViewAt(index);
            }
        }

        int insertAt = 0;
        // Moves every child of actions into menu in order, starting at index 0 and keeping each
        // child's layout params. Afterwards actions is empty and the moved views come before
        // menu's remaining children.
        while (actions.getChildCount() > 0) {
            View action = actions.getChildAt(0);
            ViewGroup.LayoutParams params = action.getLayoutParams();
            actions.removeView(action);
            menu.addView(action, insertAt++, params);
        }
        return true;
    }

    public static void hideActions(Dialog dialog) {
        if (dialog.getWindow() == null) {
            return;
        }
        View view = dialog.getWindow().getDecorView()
                .findViewWithTag("facebookmax_extra_menu");
        if (!(view instanceof LinearLayout)) {
            return;
        }
        LinearLayout menu = (LinearLayout) view;
        // Owned entries are only hidden and stay attached, so a later refresh still finds and
        // removes them.
        for (int index = 0; index < menu.getChildCount(); index++) {
            if (owned(menu.getChildAt(index))) {
                menu.getChildAt(index).setVisibility(View.GONE);
            }
        }
    }

    private static boolean owned(View view) {
        Object tag = view.getTag();
        return "facebookmax_download_menu".equals(tag)
                || "facebookmax_caption_menu".equals(tag)
                || "facebookmax_subtitles_menu".equals(tag)
                || "facebookmax_promotion_menu".equals(tag);
    }

    /**
     * Matches by class name up the superclass chain, so subclasses of these widgets count without
     * referencing the androidx classes. Children are searched depth first, and any view deeper
     * than 25 levels counts as not scrollable.
     */
    private static boolean scrollable(View view, int depth) {
        if (depth > 25) {
            return false;
        }

        Class<?> type = view.getClass();
        while (type != null) {
            String name = type.getName();
            if (name.equals("android.widget.ScrollView")
                    || name.equals("android.widget.ListView")
                    || name.equals(
                            "androidx.recyclerview.widget.RecyclerView")
                    || name.equals(
                            "androidx.core.widget.NestedScrollView")) {
                return true;
            }
            type = type.getSuperclass();
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                if (scrollable(group.getChildAt(index), depth + 1)) {
                    return true;
                }
            }
        }
        return false;
    }
}
