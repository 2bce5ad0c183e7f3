// Stand-in for the host app's class app.binding.OverridingResourcesDelegate.
package app.binding;

import android.content.res.Resources;

public interface OverridingResourcesDelegate {
    Resources getOverridingResources();
}
