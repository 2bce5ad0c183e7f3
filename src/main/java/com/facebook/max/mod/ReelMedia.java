package com.facebook.max.mod;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Waits until the activity that should reopen a saved Reel has settled (window focus), then hands
 * the Reel back to SessionState. Only one wait runs per activity.
 */
public final class ReelMedia {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final WeakHashMap<Activity, Runnable> PENDING = new WeakHashMap<>();
    /** 40 tries 250 ms apart: about 10 seconds. */
    private static final int TRIES = 40;

    private ReelMedia() {}

    public static boolean pending(Activity activity) {
        synchronized (PENDING) {
            return PENDING.containsKey(activity);
        }
    }

    /**
     * Ends in SessionState.mediaReady once the activity has window focus, or in mediaAbandoned
     * when it finishes or does not settle in time. A newer refresh replaces an older one.
     */
    public static void refresh(Activity activity, String id, int ms, boolean finishAfter, boolean requested) {
        cancel(activity);
        Runnable wait = new Runnable() {
            private int attempt;

            @Override public void run() {
                synchronized (PENDING) {
                    if (PENDING.get(activity) != this) return;
                }
                if (activity.isFinishing() || activity.isDestroyed() || attempt >= TRIES) {
                    synchronized (PENDING) {
                        PENDING.remove(activity);
                    }
                    SessionState.mediaAbandoned(activity);
                    return;
                }
                if (!activity.hasWindowFocus()) {
                    attempt++;
                    MAIN.postDelayed(this, 250);
                    return;
                }
                synchronized (PENDING) {
                    PENDING.remove(activity);
                }
                SessionState.mediaReady(activity, id, ms, finishAfter, requested);
            }
        };
        synchronized (PENDING) {
            PENDING.put(activity, wait);
        }
        MAIN.post(wait);
    }

    /** null cancels every wait. A cancelled wait calls nothing back. */
    public static void cancel(Activity activity) {
        ArrayList<Runnable> cancelled = new ArrayList<>();
        synchronized (PENDING) {
            if (activity == null) {
                for (Map.Entry<Activity, Runnable> entry : PENDING.entrySet()) cancelled.add(entry.getValue());
                PENDING.clear();
            } else {
                Runnable wait = PENDING.remove(activity);
                if (wait != null) cancelled.add(wait);
            }
        }
        for (Runnable wait : cancelled) MAIN.removeCallbacks(wait);
    }
}
