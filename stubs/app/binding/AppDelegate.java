// Stand-in for the host app's class app.binding.AppDelegate.
package app.binding;

public class AppDelegate {
    public int trimmedCaches;
    public int trimLevel = -1;

    public void trimCaches() {
        trimmedCaches++;
    }

    public void onTrim(int level) {
        trimLevel = level;
    }
}
