/*
 * Schedules one relaunch of the app's UI through RestartActivity, in a new cleared task, 350 ms
 * after ready is called. The queued flag turns repeated calls made before the posted task runs
 * into a single relaunch. The flag is reset in finally, so a later call can queue again even after
 * a failed attempt. Before starting the activity the task deletes a screen cache file and puts the
 * current process id into the intent.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AtomicFile;
import android.util.Log;

import java.io.File;
import java.util.Locale;

public final class LanguageRestart {
    /**
     * True from the moment a relaunch is posted until that posted task finishes.
     */
    private static boolean queued;

    public static Locale deviceLocale() {
        // Reads the first locale from the system resources, which is the device's language list
        // rather than any locale the app applies to its own resources.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public static synchronized void ready() {
        if (queued) {
            return;
        }
        queued = true;
        new Handler(Looper.getMainLooper())
                .postDelayed(() -> {
                    // A missing activity is turned into an IllegalStateException, so it is logged
                    // by the same catch as any other failure and still clears queued.
                    Activity activity = DialogMenus.active.get();
                    try {
                        if (activity == null) {
                            throw new IllegalStateException(
                                    "No active language activity");
                        }
                        Intent intent = new Intent()
                                .setClassName(activity.getPackageName(),
                                        RestartActivity.class.getName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("facebookmax_restart_pid",
                                android.os.Process.myPid());
                        new AtomicFile(new File(activity.getFilesDir(),
                                "facebookmax-screen-583.bin")).delete();
                        activity.startActivity(intent);
                        Log.i("FacebookMax", "language UI relaunched after native cache completion");
                    } catch (RuntimeException error) {
                        Log.e("FacebookMax", "language relaunch unavailable", error);
                    } finally {
                        queued = false;
                    }
                }, 350L);
    }
}
