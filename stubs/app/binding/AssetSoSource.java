// Stand-in for the host app's class app.binding.AssetSoSource: the SoSource of libraries kept in the APK's assets.
package app.binding;

import android.content.Context;
import android.os.StrictMode;

import java.io.File;

public class AssetSoSource extends SoSource {
    public final Context context;

    public AssetSoSource(Context context) {
        this.context = context;
    }

    @Override
    public int loadLibrary(StrictMode.ThreadPolicy policy, String name, int flags) {
        return 0;
    }

    @Override
    public File resolveFile(String name) {
        return null;
    }

    @Override
    public String getName() {
        return "AssetSoSource";
    }
}
