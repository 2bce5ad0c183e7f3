// Stand-in for the host app's class app.binding.AssetManagerHelper: gives SoLoader the app's assets.
package app.binding;

import android.content.Context;

public final class AssetManagerHelper {
    public final Context context;

    public AssetManagerHelper(Context context) {
        this.context = context;
    }
}
