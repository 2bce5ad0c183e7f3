/*
 * Adds a timeout and gestures to a snackbar-like notice through reflection. bind registers one
 * State object as the content view's attach, touch and click listener. State schedules a dismissal
 * while the view is attached and cancels it on detach. Dismissal calls the snackbar's A08 method
 * with a reason code: 2 for timeout, 3 for click and 0 for a long drag. The snackbar and the view
 * are held only weakly, so the notice does not keep either alive.
 */
package com.facebook.max.mod;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public final class SavedPostNotice {
    private SavedPostNotice() {
    }

    /**
     * If A08 cannot be found, nothing is registered and only a warning is logged. A view that is
     * already attached starts its timer here, because onViewAttachedToWindow will not fire for it.
     */
    public static void bind(Object snackbar, View content) {
        try {
            State state = new State(snackbar, content);
            content.addOnAttachStateChangeListener(state);
            content.setOnTouchListener(state);
            content.setOnClickListener(state);
            if (content.isAttachedToWindow()) {
                state.start();
            }
        } catch (ReflectiveOperationException error) {
            Log.w("FacebookMax", "saved-post notice binding unavailable", error);
        }
    }

    private static final class State implements Runnable, View.OnAttachStateChangeListener,
            View.OnTouchListener, View.OnClickListener {
        private final WeakReference<Object> snackbar;
        private final WeakReference<View> panel;
        /**
         * Looked up once per binding from the snackbar's runtime class; it takes the dismissal
         * reason as an int.
         */
        private final Method dismiss;
        /**
         * Uses the main looper so the timeout and the dismissal run on the UI thread.
         */
        private final android.os.Handler handler = new android.os.Handler(
                android.os.Looper.getMainLooper());
        private float downX;
        private float downY;
        /**
         * tracking stays true from a down until its up or cancel; tap stays true only while
         * movement stays within the touch slop.
         */
        private boolean tracking;
        private boolean tap;

        State(Object snackbar, View view) throws NoSuchMethodException {
            this.snackbar = new WeakReference<>(snackbar);
            panel = new WeakReference<>(view);
            dismiss = snackbar.getClass().getMethod("A08", int.class);
        }

        void start() {
            // Clearing first ensures repeated attaches leave a single pending timeout.
            handler.removeCallbacks(this);
            View view = panel.get();
            if (view == null) {
                return;
            }
            // The base delay is 5 s. On Android 10 and later, the accessibility settings may
            // lengthen it, and Math.max keeps it from dropping below 5 s.
            long delay = 5000L;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AccessibilityManager accessibility =
                        (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (accessibility != null) {
                    delay = Math.max(delay, accessibility.getRecommendedTimeoutMillis(
                            (int) delay, AccessibilityManager.FLAG_CONTENT_CONTROLS
                                    | AccessibilityManager.FLAG_CONTENT_ICONS
                                    | AccessibilityManager.FLAG_CONTENT_TEXT));
                }
            }
            handler.postDelayed(this, delay);
        }

        @Override
        public void run() {
            close(2);
        }

        /**
         * A snackbar that has already been collected is skipped silently; invoke failures are
         * logged and swallowed.
         */
        private void close(int reason) {
            handler.removeCallbacks(this);
            tracking = false;
            Object snackbar = this.snackbar.get();
            if (snackbar == null) {
                return;
            }
            try {
                dismiss.invoke(snackbar, reason);
            } catch (ReflectiveOperationException error) {
                Log.w("FacebookMax", "saved-post notice dismissal unavailable", error);
            }
        }

        @Override
        public void onClick(View view) {
            close(3);
        }

        @Override
        public void onViewAttachedToWindow(View view) {
            start();
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // Cancels the timeout without dismissing the notice; reattaching restarts the full
            // delay.
            handler.removeCallbacks(this);
            tracking = false;
        }

        /**
         * Always returns true and so consumes every event; clicks therefore arrive only through
         * performClick on ACTION_UP.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    tracking = true;
                    tap = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!tracking) {
                        break;
                    }
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (Math.abs(event.getX() - downX) > slop
                            || Math.abs(event.getY() - downY) > slop) {
                        tap = false;
                    }
                    // Example: with slop 8 px and density 3, the threshold is max(24, 96) = 96 px.
                    // A drag beyond 96 px on either axis dismisses with reason 0, while any move
                    // beyond 8 px already cancels the tap.
                    float threshold = Math.max(slop * 3, view.getResources().getDisplayMetrics().density
                            * 32f);
                    if (Math.abs(event.getX() - downX) > threshold
                            || Math.abs(event.getY() - downY) > threshold) {
                        close(0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Counts as a tap only after an unbroken tracked gesture that ends inside the
                    // view's bounds.
                    if (tracking && tap && event.getX() >= 0 && event.getX() < view.getWidth()
                            && event.getY() >= 0 && event.getY() < view.getHeight()) {
                        view.performClick();
                    }
                    tracking = false;
                    break;
                // A second finger or a cancel ends tracking, so later moves neither dismiss the
                // notice nor click it.
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    break;
            }
            return true;
        }
    }
}
