package com.facebook.max.mod;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.WeakHashMap;

/**
 * Starts the mod inside the host process. install runs from MaxAppComponentFactory before the
 * application is attached, so it only registers: the activity callbacks, the crash handler, the
 * expiry guard and the application reference the feed hooks read their prefs through. The
 * callbacks do the work once activities exist.
 */
public final class ModRuntime {
    /**
     * The host's own dark-mode settings screen, opened inside this package. The route is the
     * host's; when nothing in the package answers it, the system display settings open instead.
     */
    private static final String DARK_MODE_SETTINGS = "fb://settings/dark_mode";
    /** Period of the checks repeated while an activity stays resumed. */
    private static final long TICK_MS = 1_000L;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ModRuntime() {}

    public static void install(Application app) {
        // Only stores the reference: prefs are read through it once the application is attached.
        FeedHooks.install(app);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            if (CrashPolicy.suppressKnownBackgroundFailure(thread, error)) {
                Log.w("FacebookMax", "known background failure suppressed thread=" + thread.getName());
                return;
            }
            // Everything else goes on to the handler that was installed before, which normally
            // ends the process.
            if (previous != null) {
                previous.uncaughtException(thread, error);
            } else {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                error.printStackTrace();
            }
        });
        ExpiryGuard.install(app);
        app.registerActivityLifecycleCallbacks(new Callbacks());
    }

    /**
     * Called before the activity is attached, so it has no window or context yet; the registered
     * callbacks handle the activity from onActivityCreated on.
     */
    public static void onActivityInstantiated(Activity activity) {
    }

    /**
     * Opens the host's dark-mode settings; without it the system display settings (where the
     * system dark theme lives), and nothing when neither resolves.
     */
    public static void openFacebookDarkModeSettings(Activity activity) {
        try {
            Intent host = new Intent(Intent.ACTION_VIEW, Uri.parse(DARK_MODE_SETTINGS));
            host.setPackage(activity.getPackageName());
            if (host.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(host);
                return;
            }
            Intent system = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
            if (system.resolveActivity(activity.getPackageManager()) != null) activity.startActivity(system);
        } catch (RuntimeException error) {
            Log.w("FacebookMax", "dark mode settings unavailable: " + error.getClass().getSimpleName());
        }
    }

    private static final class Callbacks implements Application.ActivityLifecycleCallbacks {
        /** The automatic update check runs once, when the first activity is created. */
        private boolean checked;
        private final WeakHashMap<Activity, Runnable> tickers = new WeakHashMap<>();

        @Override public void onActivityCreated(Activity activity, Bundle state) {
            if (!checked) {
                checked = true;
                Telemetry.checkAtStart(activity);
            }
            UpdatePrompt.onActivityCreated(activity);
        }

        @Override public void onActivityStarted(Activity activity) {}

        @Override public void onActivityResumed(Activity activity) {
            // DialogMenus skips the mod's own menu activity, so the notice also stays on the
            // screen beneath it, where SavedVideoNotice.refresh draws it.
            DialogMenus.active(activity);
            UpdatePrompt.onActivityResumed(activity);
            BackNavigation.resumed(activity);
            SessionState.resume(activity);
            if (!(activity instanceof ModMenuActivity)) SavedVideoNotice.attach(activity);
            PositionKeeper.arm(activity);
            HeaderRefresh.attach(activity);
            startTicker(activity);
        }

        @Override public void onActivityPaused(Activity activity) {
            Runnable ticker = tickers.remove(activity);
            if (ticker != null) MAIN.removeCallbacks(ticker);
            SessionState.paused(activity);
            BackNavigation.paused(activity);
        }

        @Override public void onActivityStopped(Activity activity) {}

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            SessionState.saved(activity, state);
        }

        @Override public void onActivityDestroyed(Activity activity) {
            SessionState.destroyed(activity);
            AdjacencyLifecycle.sweep(activity);
        }

        /**
         * While the activity stays resumed: re-arms the input proxy, attaches the wordmark hit
         * target once the header is laid out, checkpoints the feed and records the shown screen.
         * Each of these limits its own rate.
         */
        private void startTicker(final Activity activity) {
            if (tickers.containsKey(activity)) return;
            Runnable ticker = new Runnable() {
                @Override public void run() {
                    if (tickers.get(activity) != this || activity.isFinishing()) return;
                    PositionKeeper.arm(activity);
                    HeaderRefresh.attach(activity);
                    PositionKeeper.pulse(activity);
                    SessionState.observe(activity);
                    MAIN.postDelayed(this, TICK_MS);
                }
            };
            tickers.put(activity, ticker);
            MAIN.postDelayed(ticker, TICK_MS);
        }
    }
}
