// Stand-in for the host app's class CacheClearer: runs a cache clearer.
package app.binding;

public final class CacheClearer {
    private CacheClearer() {
    }

    public static void clearCache(Runnable clearer) {
        if (clearer != null) {
            clearer.run();
        }
    }
}
