// Stand-in for the host app's class app.binding.ProcessNameProvider.
package app.binding;

import android.app.Application;

public final class ProcessNameProvider {
    public static final ProcessNameProvider instance = new ProcessNameProvider();

    public String currentProcessName() {
        return Application.getProcessName();
    }
}
