// Stand-in for the host app's class app.binding.DelayedLaunchRunnable: the timeout task ComponentLaunchTracer posts with a marker id and ref count.
package app.binding;

import android.content.Context;

public final class DelayedLaunchRunnable implements Runnable {
    public final Context context;
    public final int markerId;
    public final int refCount;

    public DelayedLaunchRunnable(Context context, int markerId, int refCount) {
        this.context = context;
        this.markerId = markerId;
        this.refCount = refCount;
    }

    // Ends the marker as cancelled when no start or end came after this task was posted.
    @Override
    public void run() {
        if (ComponentLaunchTracer.markerCounter.get() == markerId && ComponentLaunchTracer.traceState.refCount == refCount) {
            ComponentLaunchTracer.traceState.markerSink.markerEnd(682035835, (short) 4);
            ComponentLaunchTracer.traceState.refCount = 0;
        }
    }
}
