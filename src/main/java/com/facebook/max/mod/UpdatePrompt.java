/*
 * Decides from a server's JSON update response whether to offer the user a newer build, and shows
 * the offer over whichever activity is current. Response handling runs on any thread, while every
 * dialog is built on the main looper through the shared handler. The volatile statics carry the
 * latest version, URL and code, the current activity and the checking dialog between these two
 * sides. Activities must report creation and resumption so a prompt that arrived with no activity
 * can be shown later. Snooze deadlines are stored per version code in private preferences,
 * together with the last valid server URL.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.json.JSONObject;

public final class UpdatePrompt {
    private static final String PREFS = "facebookmax_update_prompt";
    private static volatile String latestVersion = "";
    private static volatile String latestUrl = "";
    private static volatile int latestCode = 0;
    /**
     * Code of the prompt already put on screen, so repeated resumes don't stack dialogs; snoozing
     * or a failed show resets it to 0.
     */
    private static volatile int shownCode = 0;
    private static volatile Context appContext;
    /**
     * Held weakly so a finished activity can be collected; replaced on every create, resume and
     * manual check.
     */
    private static volatile WeakReference<Activity> current = new WeakReference<>(null);
    private static volatile ProgressDialog checkingDialog;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UpdatePrompt() {}

    public static void onUpdateResponse(final Context context, final JSONObject data) {
        onUpdateResponse(context, data, false);
    }

    public static void onUpdateResponse(final Context context, final JSONObject data, final boolean manual) {
        final int code = data.optInt("version_code", 0);
        final String version = data.optString("version_name", "").trim();
        // Falls back to download_url when update_url is absent, then to an empty string, which
        // fails the https check.
        final String remoteUrl = data.optString("update_url", data.optString("download_url", "")).trim();
        Log.i("FacebookMax", "update response server=" + code + " app=475614383");
        // A missing or zero code, or a blank name, is treated as no answer and only reported when
        // the user asked.
        if (code <= 0 || version.isEmpty()) {
            if (manual) onManualCheckFailed();
            return;
        }
        // Saved even when the build is not newer, so supportUrl still has a server link after a
        // restart.
        if (validHttps(remoteUrl)) {
            context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .edit().putString("server_update_url", remoteUrl).apply();
        }
        // Not newer: values are recorded, but showIfDue rejects them because the code does not
        // exceed the build's own.
        if (code <= BuildInfo.VERSION_CODE) {
            latestCode = code; latestVersion = version; latestUrl = remoteUrl;
            if (manual) MAIN.post(() -> showUpToDate("583.248"));
            return;
        }
        // A newer build without a usable https link is never offered.
        if (!validHttps(remoteUrl)) {
            if (manual) onManualCheckFailed();
            return;
        }
        appContext = context.getApplicationContext();
        latestCode = code;
        latestVersion = version;
        latestUrl = remoteUrl;
        // With no live activity the values just wait; onActivityResumed later runs showIfDue with
        // them.
        final Activity activity = current.get();
        if (activity != null) {
            MAIN.post(() -> {
                dismissChecking();
                if (manual) {
                    // A manual check skips both the snooze deadline and the shownCode guard.
                    showUpdateDialog(activity, code, true);
                } else {
                    showIfDue(activity, 0);
                }
            });
        } else {
            Log.w("FacebookMax", "update available; waiting for resumed activity");
        }
    }

    public static void beginManualCheck(final Activity activity) {
        current = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();
        MAIN.post(() -> {
            dismissChecking();
            // The activity may have finished between posting and running this.
            if (activity.isFinishing() || activity.isDestroyed()) return;
            try {
                // Indeterminate and cancelable; if showing throws, the field stays null so
                // dismissChecking has nothing to close.
                checkingDialog = ProgressDialog.show(activity,
                        I18n.t(activity, "check_updates"),
                        I18n.t(activity, "checking_updates"), true, true);
            } catch (RuntimeException error) {
                checkingDialog = null;
            }
        });
    }

    public static void onManualCheckFailed() {
        MAIN.post(() -> {
            dismissChecking();
            final Activity activity = current.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            new AlertDialog.Builder(activity, ModStyle.dark(activity)
                    ? android.R.style.Theme_Material_Dialog_Alert
                    : android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(I18n.t(activity, "check_updates"))
                    .setMessage(I18n.t(activity, "update_check_failed"))
                    .setPositiveButton(I18n.t(activity, "close"), null).show();
        });
    }

    private static void dismissChecking() {
        // The field is cleared before dismissing, so a second call finds null and does nothing.
        final ProgressDialog dialog = checkingDialog; checkingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try { dialog.dismiss(); } catch (RuntimeException ignored) {}
        }
    }

    private static void showUpToDate(final String version) {
        dismissChecking();
        final Activity activity = current.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        final String message = String.format(java.util.Locale.forLanguageTag(I18n.tag(activity)),
                I18n.t(activity, "up_to_date_message"), version);
        new AlertDialog.Builder(activity, ModStyle.dark(activity)
                ? android.R.style.Theme_Material_Dialog_Alert
                : android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(I18n.t(activity, "check_updates"))
                .setMessage(message)
                .setPositiveButton(I18n.t(activity, "close"), null).show();
    }

    public static void onActivityResumed(final Activity activity) {
        current = new WeakReference<>(activity);
        if (appContext == null) appContext = activity.getApplicationContext();
        showIfDue(activity, 0);
    }

    public static void onActivityCreated(final Activity activity) {
        current = new WeakReference<>(activity);
        // Posted rather than run now because the new window is not ready; showIfDue still exits if
        // appContext was never set.
        if (latestCode > BuildInfo.VERSION_CODE) MAIN.post(() -> showIfDue(activity, 0));
    }

    private static void showIfDue(final Activity activity, final int attempt) {
        final Context app = appContext;
        final int code = latestCode;
        // Nothing shows without an application context, a newer code, an unshown code and a live
        // activity.
        if (app == null || code <= BuildInfo.VERSION_CODE || code == shownCode
                || activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        if (!activity.hasWindowFocus()) {
            // Retry until the activity has window focus, giving up after 24 attempts
            if (attempt < 24) {
                // Every 250 ms, so at most 24 retries, about six seconds; a retry is dropped once
                // another activity has become current.
                MAIN.postDelayed(() -> { if (current.get() == activity) showIfDue(activity, attempt + 1); }, 250);
            }
            return;
        }
        showUpdateDialog(activity, code, false);
    }

    private static void showUpdateDialog(final Activity activity, final int code, final boolean manual) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        if (!manual) {
            SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // The key includes the code, so snoozing one version does not hide a later one; an
            // unset key reads 0 and never blocks.
            if (System.currentTimeMillis() < prefs.getLong("snooze_until_" + code, 0L)) return;
        }
        Log.i("FacebookMax", "showing update prompt for " + latestVersion);
        // Marked before showing so a resume while the dialog is up doesn't open a second one.
        shownCode = code;
        try {
            // Back or an outside tap cancels the dialog and counts as a one-day snooze.
            new AlertDialog.Builder(activity, ModStyle.dark(activity)
                    ? android.R.style.Theme_Material_Dialog_Alert
                    : android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(I18n.t(activity, "update_available"))
                    .setMessage(String.format(java.util.Locale.forLanguageTag(I18n.tag(activity)),
                            I18n.t(activity, "update_message"), latestVersion))
                    .setPositiveButton(I18n.t(activity, "update_now"),
                            (dialog, which) -> openUpdate(activity, latestUrl))
                    .setNegativeButton(I18n.t(activity, "update_later"),
                            (dialog, which) -> showSnoozeChoices(activity, code))
                    .setOnCancelListener(dialog -> snooze(activity, code, 1)).show();
        } catch (RuntimeException error) {
            // Cleared so the next resume can try again.
            shownCode = 0;
            Log.e("FacebookMax", "could not show update prompt: " + error.getClass().getSimpleName());
        }
    }

    private static void showSnoozeChoices(final Activity activity, final int code) {
        try {
            // Item indexes 0, 1, 2 become days 1, 2, 3, i.e. a day, a week or a month; cancelling
            // again means one day.
            new AlertDialog.Builder(activity, ModStyle.dark(activity)
                    ? android.R.style.Theme_Material_Dialog_Alert
                    : android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(I18n.t(activity, "update_later"))
                    .setItems(new String[]{
                            I18n.t(activity, "update_day"),
                            I18n.t(activity, "update_week"),
                            I18n.t(activity, "update_month")
                        }, (dialog, selected) -> snooze(activity, code, selected + 1))
                    .setOnCancelListener(dialog -> snooze(activity, code, 1)).show();
        } catch (RuntimeException error) {
            shownCode = 0;
            Log.e("FacebookMax", "could not show reminder choices: " + error.getClass().getSimpleName());
        }
    }

    // days: 1 = one day, 2 = one week, anything else = one month
    private static void snooze(final Context context, final int code, final int days) {
        // Measured from now in the default calendar; picking "week" passes 2 and adds seven days.
        Calendar until = Calendar.getInstance();
        if (days == 1) until.add(Calendar.DAY_OF_YEAR, 1);
        else if (days == 2) until.add(Calendar.DAY_OF_YEAR, 7);
        else until.add(Calendar.MONTH, 1);
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putLong("snooze_until_" + code, until.getTimeInMillis()).apply();
        // Cleared so that once the deadline passes, a later resume can prompt again; until then
        // the deadline check in showUpdateDialog blocks it.
        shownCode = 0;
    }

    private static void openUpdate(final Activity activity, final String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // With no app able to open the link, the tap does nothing.
            if (intent.resolveActivity(activity.getPackageManager()) != null) activity.startActivity(intent);
        } catch (RuntimeException ignored) {}
    }

    public static String supportUrl(final Context context) {
        // Prefers the link from this session, then the saved server link, then the fixed default.
        if (validHttps(latestUrl)) return latestUrl;
        String saved = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString("server_update_url", "");
        return validHttps(saved) ? saved : "https://downloads.example/facebookmax/";
    }

    public static void openSupport(final Activity activity) {
        try {
            // Unlike openUpdate there is no resolve check; a launch failure is caught and reported
            // with a toast.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(supportUrl(activity))));
        } catch (RuntimeException error) {
            Toast.makeText(activity, I18n.t(activity, "link_unavailable"), Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean validHttps(final String value) {
        try {
            Uri uri = Uri.parse(value);
            // Accepts at most 2048 characters, an https scheme in any case, a host and no user
            // info; any runtime exception while parsing counts as invalid.
            return value.length() <= 2048 && "https".equalsIgnoreCase(uri.getScheme())
                    && uri.getHost() != null && uri.getUserInfo() == null;
        } catch (RuntimeException error) {
            return false;
        }
    }
}
