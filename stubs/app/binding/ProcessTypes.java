// Stand-in for the host app's class app.binding.ProcessTypes.
package app.binding;

import android.content.Context;

public final class ProcessTypes {
    public static int type;

    public static int of(Context context) {
        return type;
    }
}
