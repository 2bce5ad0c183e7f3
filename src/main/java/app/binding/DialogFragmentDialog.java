/*
 * A Dialog tied to a DialogHost that passes lifecycle and touch events to the host's listeners and
 * to the nearest context implementing DialogLifecycleListener. show does nothing for a destroyed
 * context, soft-reports already-shown and bad-token failures instead of throwing, then notifies
 * that context. dismiss clears or tracks the cancel, dismiss and show hooks, tells observers of
 * dialog-kind navigation entries, then notifies the context. Each hook setter first records the
 * dialog with DialogTracker when tracking is enabled. dispatchTouchEvent fans each event out to
 * the host's touch listeners before normal dispatch, with optional tracing.
 */
package app.binding;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.facebook.max.mod.DialogMenus;

import java.util.Set;

public class DialogFragmentDialog extends Dialog {
    public final DialogHost host;

    @Override
    public final void dismiss() {
        // The window is dismissed first, so every observer below runs after the dialog is gone.
        super.dismiss();
        if (DialogTracker.enabled) {
            DialogTracker.trackCancel(this);
            DialogTracker.trackDismiss(this);
            DialogTracker.trackShow(this);
        } else {
            // With tracking off, the three hooks are set to null through the overriding setters
            // below, which then only delegate to Dialog.
            setCancelMessage(null);
            setDismissMessage(null);
            setOnShowListener(null);
        }
        DialogHost dialogHost = this.host;
        for (NavigationEntry entry : (Set<NavigationEntry>) (Set) ((NavigationObserver) dialogHost.mNavigationObserver.get()).entries) {
            // Only entries whose kind unwraps to DIALOG are told, and their owner is cast to
            // DialogObserver.
            if (Refs.unwrap(entry.kind) == EntryKind.DIALOG) {
                ((DialogObserver) Refs.unwrap(entry.owner)).onDialogDismissed(dialogHost);
            }
        }
        // Walk down the wrapper chain to the first context that listens for dialog events
        Context context = getContext();
        while (true) {
            // Stops at the first context that is not a wrapper, or at the first listener. Example:
            // a ContextThemeWrapper around a listener activity unwraps once to that activity.
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            if (context instanceof DialogLifecycleListener) {
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If the walk ends on a non-wrapper that is not a listener, no one is notified.
        if (context instanceof DialogLifecycleListener) {
            ((DialogLifecycleListener) context).onDialogDidDismiss(this, dialogHost);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Stays -1 when tracing is disabled; on the normal path end is called only for a real id.
        int traceId = -1;
        if (TouchTracker.state.mEnabled) {
            traceId = TouchTracker.begin(-1046380181);
        }
        TouchListeners touchListeners = (TouchListeners) this.host.mDialogFragmentEventListenerDispatcher.get();
        for (TouchListener listener : (Set<TouchListener>) (Set) touchListeners.listeners) {
            listener.onTouch(motionEvent);
        }
        Set syncListeners = touchListeners.syncListeners;
        // This set is iterated while holding its own lock; the plain listener set before it is
        // iterated without one.
        synchronized (syncListeners) {
            for (TouchListener listener : (Set<TouchListener>) syncListeners) {
                listener.onTouch(motionEvent);
            }
        }
        boolean handled = false;
        try {
            handled = super.dispatchTouchEvent(motionEvent);
        } catch (IllegalStateException e) {
            // Only an IllegalStateException reading "already recycled once" on Android 15
            // (VANILLA_ICE_CREAM) or newer is logged and swallowed, and the event then counts as
            // unhandled. Anything else ends the trace and is rethrown.
            if (!"already recycled once".equals(e.getMessage()) || Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                TouchTracker.end(traceId);
                throw e;
            }
            CsrLogger.warn("FbDialogFragment", "Maybe attempted to dispatch TouchEvent for already recycled TouchTarget (Android 15 specific for Pixels)", e);
        }
        if (traceId != -1) {
            TouchTracker.end(traceId);
        }
        return handled;
    }

    public DialogFragmentDialog(Context context, DialogHost dialogHost, int i) {
        super(context, i);
        this.host = dialogHost;
    }

    @Override
    public final void setCancelMessage(Message message) {
        if (DialogTracker.enabled) {
            DialogTracker.trackCancel(this);
        }
        super.setCancelMessage(message);
    }

    @Override
    public final void setDismissMessage(Message message) {
        if (DialogTracker.enabled) {
            DialogTracker.trackDismiss(this);
        }
        super.setDismissMessage(message);
    }

    @Override
    public final void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        if (DialogTracker.enabled) {
            DialogTracker.trackCancel(this);
        }
        super.setOnCancelListener(onCancelListener);
    }

    @Override
    public final void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (DialogTracker.enabled) {
            DialogTracker.trackDismiss(this);
        }
        super.setOnDismissListener(onDismissListener);
    }

    @Override
    public final void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        if (DialogTracker.enabled) {
            DialogTracker.trackShow(this);
        }
        super.setOnShowListener(onShowListener);
    }

    @Override
    public void show() {
        // A destroyed context means no show and no listener call. A failed super.show is only
        // reported, and onDialogShown still runs after it.
        if (!ContextUtils.isDestroyed(getContext())) {
            try {
                DialogMenus.showing(this);
                super.show();
            } catch (IllegalStateException e) {
                Reporters.errorReporter().softReport("FbDialogFragment", "Attempted to show dialog fragment in bad state (already shown)", e);
            } catch (WindowManager.BadTokenException e2) {
                Reporters.errorReporter().softReport("FbDialogFragment", "Attempted to show dialog fragment with invalid window token (activity not running)", e2);
            }
            DialogHost dialogHost = this.host;
            Context context = getContext();
            while (true) {
                if (!(context instanceof ContextWrapper)) {
                    break;
                } else if (context instanceof DialogLifecycleListener) {
                    break;
                } else {
                    context = ((ContextWrapper) context).getBaseContext();
                }
            }
            if (context instanceof DialogLifecycleListener) {
                ((DialogLifecycleListener) context).onDialogShown(this, dialogHost);
            }
        }
    }
}
