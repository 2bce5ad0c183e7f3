/*
 * Registers activity lifecycle callbacks that check, on every resume, whether the current time has
 * passed the fixed build time's deadline. When it has, the activity gets one non-cancelable
 * dialog. Both of its buttons end the process. The shared SHOWN map records which activities
 * already got the dialog, and every access to it happens while holding its lock.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.WeakHashMap;

/** Blocks the app once the build has expired, judged by the system clock. */
public final class ExpiryGuard {
  /**
   * Opened by the "Update now" button before the process stops.
   */
  private static final String UPDATE_URL = "https://updates.example/downloads/";
  /**
   * Weak keys let destroyed activities be collected, and onActivityDestroyed also removes them
   * explicitly.
   */
  private static final WeakHashMap<Activity, Boolean> SHOWN = new WeakHashMap<>();

  private ExpiryGuard() {}

  public static boolean isExpired(long nowMs) {
    return ExpiryPolicy.isExpired(1793898755000L, nowMs);
  }

  public static void install(Application app) {
    app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override public void onActivityCreated(Activity act, Bundle bundle) {}
      @Override public void onActivityStarted(Activity act) {}
      @Override public void onActivityResumed(Activity act) {
        // Checked on every resume, so an activity that comes back after the deadline is blocked
        // too.
        if (isExpired(System.currentTimeMillis())) showExpired(act);
      }
      @Override public void onActivityPaused(Activity act) {}
      @Override public void onActivityStopped(Activity act) {}
      @Override public void onActivitySaveInstanceState(Activity act, Bundle bundle) {}
      @Override public void onActivityDestroyed(Activity act) {
        synchronized (SHOWN) {
          SHOWN.remove(act);
        }
      }
    });
  }

  private static void showExpired(Activity activity) {
    synchronized (SHOWN) {
      // Finishing or destroyed activities are skipped, and each live activity gets the dialog at
      // most once.
      if (activity.isFinishing() || activity.isDestroyed() || SHOWN.containsKey(activity)) return;
      SHOWN.put(activity, Boolean.TRUE);
    }
    new AlertDialog.Builder(activity)
        .setTitle("Application expired")
        .setMessage("This version has expired. Please update the app to continue.")
        .setCancelable(false)
        .setPositiveButton("Update now", (dialog, which) -> {
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UPDATE_URL));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
          } catch (RuntimeException ignored) {
            // The blocking dialog must remain effective even if no browser exists.
          }
          // Runs whether or not the browser opened, so the process always ends after this button.
          stopProcess();
        })
        .setNegativeButton("Close", (dialog, which) -> stopProcess())
        .show();
  }

  private static void stopProcess() {
    // killProcess ends the process; System.exit only runs if control ever returns.
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(0);
  }
}
