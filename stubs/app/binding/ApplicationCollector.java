// Stand-in for the host app's class app.binding.ApplicationCollector.
package app.binding;

import android.app.Application;

public class ApplicationCollector {
    public final Application application;
    public final ReportFileStore fileStore;
    public final int id;

    public ApplicationCollector(Application application, ReportFileStore fileStore, int id) {
        this.application = application;
        this.fileStore = fileStore;
        this.id = id;
    }
}
