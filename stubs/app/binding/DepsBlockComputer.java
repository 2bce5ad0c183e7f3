// Stand-in for the host app's class app.binding.DepsBlockComputer: identifies the installed build (package,
// version code, update time) so profiles can be matched to it.
package app.binding;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class DepsBlockComputer {
    public static byte[] compute(Context context) throws IOException {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return (info.packageName + ":" + info.getLongVersionCode() + ":" + info.lastUpdateTime)
                    .getBytes(StandardCharsets.UTF_8);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
    }

    public static byte[] computeDepsBlock(Context context) throws IOException {
        return compute(context);
    }
}
