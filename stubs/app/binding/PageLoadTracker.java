// Stand-in for the host app's class app.binding.PageLoadTracker.
package app.binding;

public class PageLoadTracker {
}
