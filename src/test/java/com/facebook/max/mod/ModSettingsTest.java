/*
 * Checks the settings screen built by ModMenuActivity: its version line, its switches, its button
 * icons and the colours of its themes. Colours are read off the root layout's background and the
 * version text. A theme change shows either straight after a choice in the theme dialog or, for a
 * stored value, after a pause and resume.
 */
package com.facebook.max.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen's texts, icons and colours. */
@RunWith(RobolectricTestRunner.class)
public class ModSettingsTest {
    /**
     * The mod's preference file: tests write the server and the theme into it and read the chosen
     * theme back from it.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("facebookmax_mod", Context.MODE_PRIVATE);

    /** The screen's opening event goes to a closed local port. */
    @Before public void server() {
        prefs.edit().putString("update_server", "http://127.0.0.1:9/").commit();
    }

    /**
     * Walks content to ScrollView to LinearLayout; the casts throw ClassCastException if the
     * screen's layout takes another shape.
     */
    private static LinearLayout root(ModMenuActivity menu) {
        ViewGroup content = menu.findViewById(android.R.id.content);
        return (LinearLayout) ((ScrollView) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * The root's background must be a ColorDrawable; its ARGB int is compared with the fixed light
     * (0xFFFFFFFF) and dark (0xFF18191A) values.
     */
    private static int background(ModMenuActivity menu) {
        return ((ColorDrawable) root(menu).getBackground()).getColor();
    }

    @Test public void screenShowsTheModTextsWithTheirIconsAndSwitchesToTheChosenTheme() {
        ModMenuActivity menu = Robolectric.buildActivity(ModMenuActivity.class).setup().get();
        View screen = menu.getWindow().getDecorView();
        TextView version = UpdateCheckTest.text(screen, "583.248");
        assertEquals("583.248 \u00b7 build 475614383", version.getText().toString());
        // Light theme with no stored choice: near-black text on a white background.
        assertEquals(0xFF050505, version.getCurrentTextColor());
        assertEquals(0xFFFFFFFF, background(menu));
        for (String label : new String[] {"Keep feed position", "Hide people suggestions",
                "Hide group suggestions", "Hide stories", "Download button in video menus"}) {
            // Each of these labels must belong to a Switch, not to a plain text or a button.
            assertTrue(UpdateCheckTest.text(screen, label) instanceof Switch);
        }
        // Each button finds its own icon by its label, so the six labels are told apart.
        for (String label : new String[] {"Refresh feed", "Download from link", "Saved videos",
                "Mod theme", "Facebook dark mode", "Back"}) {
            Button button = (Button) UpdateCheckTest.text(screen, label);
            assertNotNull(label, button.getCompoundDrawablesRelative()[0]);
        }

        UpdateCheckTest.text(screen, "Mod theme").performClick();
        // The dialog's third item (index 2) stores "dark", and the background and text colours
        // change without rebuilding the activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("dark", prefs.getString("mod_theme", null));
        assertEquals(0xFF18191A, background(menu));
        assertEquals(0xFFE4E6EB, UpdateCheckTest.text(menu.getWindow().getDecorView(), "583.248").getCurrentTextColor());
    }

    @Test @Config(qualifiers = "night")
    public void automaticThemeFollowsTheNightModeUnlessLightIsChosen() {
        ActivityController<ModMenuActivity> controller = Robolectric.buildActivity(ModMenuActivity.class).setup();
        // Under the night qualifier with no stored theme, the automatic theme gives the dark
        // background.
        assertEquals(0xFF18191A, background(controller.get()));
        prefs.edit().putString("mod_theme", "light").commit();
        // The stored theme is read again on resume, so a pause and resume applies "light" even
        // though the device is in night mode.
        controller.pause().resume();
        assertEquals(0xFFFFFFFF, background(controller.get()));
        // An unknown value counts as automatic.
        prefs.edit().putString("mod_theme", "sepia").commit();
        controller.pause().resume();
        assertEquals(0xFF18191A, background(controller.get()));
    }
}
