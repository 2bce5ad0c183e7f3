// Stand-in for the host app's class app.binding.DepsBlockComputer: identifies the installed APK (path, size, time) so profiles can be matched to it.
package app.binding;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class DepsBlockComputer {
    public static byte[] compute(Context context) throws IOException {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (apkPath == null) {
            throw new IOException("No APK path");
        }
        File apk = new File(apkPath);
        return (apkPath + ":" + apk.length() + ":" + apk.lastModified()).getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] computeDepsBlock(Context context) throws IOException {
        return compute(context);
    }
}
