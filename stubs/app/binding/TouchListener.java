// Stand-in for the host app's interface TouchListener: sees every touch event of a host dialog.
package app.binding;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouch(MotionEvent event);
}
