/*
 * Runnable that, unless FeedHooks.blockTeardown returns true, logs "onUserLeftApp runnable"
 * through the adapter's loader logger when the adapter's session state is not logged in.
 */
package app.binding;

import com.facebook.max.mod.FeedHooks;

public final class TearDownRunnable implements Runnable {
    public final DataLoaderAdapter adapter;

    public TearDownRunnable(DataLoaderAdapter dataLoaderAdapter) {
        this.adapter = dataLoaderAdapter;
    }

    @Override
    public final void run() {
        if (FeedHooks.blockTeardown()) {
            return;
        }
        if (!this.adapter.sessionState.isLoggedIn()) {
            ((LoaderEventLogger) this.adapter.loaderLogger).logEvent("onUserLeftApp runnable");
        }
    }
}
