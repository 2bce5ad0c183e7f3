// Stand-in for the host app's class app.binding.ViewHolderHost: holds a view.
package app.binding;

import android.view.View;

public class ViewHolderHost {
    public View view;
}
