// Stand-in for the host app's class app.binding.ReportFileStore.
package app.binding;

public class ReportFileStore {
}
