// Stand-in for the host app's class DataLoaderAdapter: the feed data loader's session and logger.
package app.binding;

public class DataLoaderAdapter {
    public LoaderSession sessionState;
    public Object loaderLogger;

    public DataLoaderAdapter(LoaderSession sessionState, Object loaderLogger) {
        this.sessionState = sessionState;
        this.loaderLogger = loaderLogger;
    }
}
