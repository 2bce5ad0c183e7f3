// Stand-in for the host app's class com.facebook.common.time.RealtimeSinceBootClock: milliseconds since boot.
package com.facebook.common.time;

import android.os.SystemClock;

import app.binding.MonotonicClock;

public final class RealtimeSinceBootClock implements MonotonicClock {
    public static final RealtimeSinceBootClock A00 = new RealtimeSinceBootClock();

    @Override
    public long now() {
        return SystemClock.elapsedRealtime();
    }
}
