// Stand-in for the host app's class app.binding.CommonHelpers: the APK path and message building.
package app.binding;

import android.content.Context;

import java.io.File;

public final class CommonHelpers {
    public static File getApkFile(Context context) {
        return new File(context.getApplicationInfo().sourceDir);
    }

    public static void appendWithSuffix(String prefix, String suffix, StringBuilder builder, int value) {
        builder.append(prefix).append(value).append(suffix);
    }
}
