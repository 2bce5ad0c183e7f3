// Stand-in for the host app's interface DialogObserver: told when a host dialog is dismissed.
package app.binding;

public interface DialogObserver {
    void onDialogDismissed(DialogHost host);
}
