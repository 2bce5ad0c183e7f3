// Stand-in for the host app's class app.binding.ProcessNames.
package app.binding;

import android.app.Application;

public final class ProcessNames {
    public static String current() {
        return Application.getProcessName();
    }
}
