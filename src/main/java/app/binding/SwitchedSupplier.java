/*
 * Zero-argument supplier whose result is chosen by caseId. Id 0 returns the current user session,
 * 1 a new PageLoadTracker, and 2 calls RuntimeInternals.mprotectExecCode. Id 3 marks the page load
 * profiler abandoned, 4 to 12 return shared no-op instances, and 13 a new DefaultCallbackSet. Ids
 * 14 and 15 return LoadSource values, 16 to 19 the result of CollectionFactory.createEmpty, and
 * any other id returns null.
 */
package app.binding;

import X._0Vy;

import com.facebook.common.dextricks.RuntimeInternals;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SwitchedSupplier extends _0Vy implements Function0 {
    public final int caseId;

    public SwitchedSupplier(int id) {
        super(0);
        this.caseId = id;
    }

    @Override
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                return SessionHolder.get().getUserSession();
            case 1:
                return new PageLoadTracker();
            case 2:
                RuntimeInternals.mprotectExecCode();
                return Unit.INSTANCE;
            case 3:
                // The warning is logged only when armed work is still pending, but the abandoned
                // flag is set in either case.
                if (!PageLoadProfilerController.pending(PageLoadProfilerController.ARMED).isEmpty()) {
                    ProfileLog.warn("PageLoadProfilerController", "No foreground within the window, abandoning what was armed");
                }
                // The flag is written under PageLoadProfilerController.LOCK, so readers that take
                // the same lock see it.
                synchronized (PageLoadProfilerController.LOCK) {
                    PageLoadProfilerController.abandoned = true;
                }
                return Unit.INSTANCE;
            case 4:
                return ModuleNoOp.INSTANCE;
            case 5:
                return TaskNoOp.INSTANCE;
            case 6:
                return ConfigNoOp.INSTANCE;
            case 7:
                return ListenerNoOp.INSTANCE;
            case 8:
                return CacheNoOp.INSTANCE;
            case 9:
                return ReceiverNoOp.INSTANCE;
            case 10:
                return ObserverNoOp.INSTANCE;
            case 11:
                return InitNoOp.INSTANCE;
            case 12:
                return StartNoOp.INSTANCE;
            case 13:
                // Each call builds a new DefaultCallbackSet rather than sharing one.
                return new DefaultCallbackSet(0);
            case 14:
                return LoadSource.DISABLED;
            case 15:
                return LoadSource.UNKNOWN;
            case 16:
            case 17:
            case 18:
            case 19:
                return CollectionFactory.createEmpty();
            default:
                return null;
        }
    }
}
