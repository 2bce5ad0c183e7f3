// Stand-in for the host app's class app.binding.DelayedLogRunnable: the delayed task ComponentTracer posts with a marker id and ref count.
package app.binding;

import android.content.Context;

public final class DelayedLogRunnable implements Runnable {
    public final Context context;
    public final int markerId;
    public final int refCount;

    public DelayedLogRunnable(Context context, int markerId, int refCount) {
        this.context = context;
        this.markerId = markerId;
        this.refCount = refCount;
    }

    // Ends the marker as cancelled when no start or end came after this task was posted.
    @Override
    public void run() {
        if (ComponentTracer.markerCounter.get() == markerId && ComponentTracer.traceState.refCount == refCount) {
            ComponentTracer.endTraceCancelled("timeout");
            ComponentTracer.traceState.refCount = 0;
        }
    }
}
