// Stand-in for the host app's interface DialogLifecycleListener: a context told of dialog shows and dismissals.
package app.binding;

public interface DialogLifecycleListener {
    void onDialogDidDismiss(DialogFragmentDialog dialog, DialogHost host);

    void onDialogShown(DialogFragmentDialog dialog, DialogHost host);
}
