// Stand-in for the host app's class DialogHost: the dialog fragment that owns a DialogFragmentDialog.
package app.binding;

import javax.inject.Provider;

public class DialogHost {
    public Provider<Object> mNavigationObserver;
    public Provider<Object> mDialogFragmentEventListenerDispatcher;

    public DialogHost(Provider<Object> navigationObserver, Provider<Object> eventListenerDispatcher) {
        this.mNavigationObserver = navigationObserver;
        this.mDialogFragmentEventListenerDispatcher = eventListenerDispatcher;
    }
}
