// Stand-in for the host app's class CacheClearListener: holds the cache clearer of a CSR collection.
package app.binding;

public class CacheClearListener {
    public Runnable cacheClearer;

    public CacheClearListener(Runnable cacheClearer) {
        this.cacheClearer = cacheClearer;
    }
}
