// Stand-in for the host app's class app.binding.ErrorReportingProvider.
package app.binding;

import android.app.Application;

public class ErrorReportingProvider {
    public final Application application;
    public final int slot;

    public ErrorReportingProvider(Application application, int slot) {
        this.application = application;
        this.slot = slot;
    }
}
