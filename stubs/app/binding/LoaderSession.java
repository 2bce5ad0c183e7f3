// Stand-in for the host app's type of DataLoaderAdapter.sessionState: the loader's login state.
package app.binding;

public interface LoaderSession {
    boolean isLoggedIn();
}
