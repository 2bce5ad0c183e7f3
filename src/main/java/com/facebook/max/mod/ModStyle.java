package com.facebook.max.mod;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

/** Colours and sizes of the mod's own screens, dialogs and rows. */
public final class ModStyle {
    private ModStyle() {}

    public static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Pref mod_theme: "light" and "dark" force the theme; any other value, or none, follows the
     * system night mode.
     */
    public static boolean dark(Context context) {
        String theme = context.getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE)
                .getString("mod_theme", "auto");
        if ("dark".equals(theme)) return true;
        if ("light".equals(theme)) return false;
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int background(Context context) {
        return dark(context) ? 0xFF18191A : 0xFFFFFFFF;
    }

    public static int text(Context context) {
        return dark(context) ? 0xFFE4E6EB : 0xFF050505;
    }

    public static int surface(Context context) {
        return dark(context) ? 0xFF242526 : 0xFFF0F2F5;
    }

    /** A flat, rounded button on the surface colour, with the label as written. */
    public static void button(Button button) {
        Context context = button.getContext();
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(surface(context));
        shape.setCornerRadius(dp(context, 8));
        button.setBackground(shape);
        button.setTextColor(text(context));
        button.setAllCaps(false);
        button.setMinHeight(dp(context, 48));
        button.setPadding(dp(context, 14), dp(context, 10), dp(context, 14), dp(context, 10));
    }

    public static void direction(View view) {
        view.setLayoutDirection(I18n.rtl(view.getContext())
                ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
}
