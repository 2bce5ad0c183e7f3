/*
 * Starts or joins a shared launch performance marker when an app component starts, and attaches
 * the component name and type as annotations when tracing is on. The first caller, seen as
 * refCount zero, opens the marker; every later caller only raises the shared count. For most
 * components a runnable is then posted to the main thread five seconds later. It carries the count
 * and a freshly incremented markerCounter value, both captured at scheduling time.
 */
package app.binding;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ComponentLaunchTracer {

    public static boolean tracingEnabled;
    public static final LaunchTraceState traceState = new LaunchTraceState(MarkerSinkHolder.sink);
    public static final AtomicInteger markerCounter = AppUtils.newAtomicInteger();
    public static final TraceCallback callback = new DefaultTraceCallback();

    public static final void startComponentTrace(final Context context, final String componentName, final String componentType) {
        final TraceClock clock = TraceClock.INSTANCE;
        // In clock mode 1 the clock's recorded start uptime replaces the current uptime, so the
        // marker is dated from that earlier point.
        long uptime = clock.mode == 1 ? clock.startUptime : SystemClock.uptimeMillis();

        if (traceState.refCount == 0) {
            traceState.markerSink.markerStartWithCancelPolicy(682035835, false, 0, uptime, TimeUnit.MILLISECONDS);
            new Random().nextInt();
        }
        traceState.refCount += 1;
        if (tracingEnabled) {
            traceState.markerSink.markerAnnotate(682035835, "componentName", componentName);
        }
        if (tracingEnabled) {
            traceState.markerSink.markerAnnotate(682035835, "componentType", componentType);
        }
        // Components whose names start with either of these two prefixes get no delayed runnable;
        // every other component gets one.
        if (!StringUtils.startsWith(componentName, "FbMainActivity", false)) {
            if (!StringUtils.startsWith(componentName, "AppInitReplayBroadcastReceiver", false)) {
                final int refCount = traceState.refCount;
                Handler handler = new Handler(context.getMainLooper());
                final int markerId = markerCounter.incrementAndGet();
                Runnable timeoutTask = new DelayedLaunchRunnable(context, markerId, refCount);
                handler.postDelayed(timeoutTask, 5000L);
            }
        }
    }
}
