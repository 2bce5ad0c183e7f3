// Stand-in for the host app's class com.facebook.common.dextricks.DexStoreUtils: the ART module's version, -1 when unknown.
package com.facebook.common.dextricks;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DexStoreUtils {
    public static long getARTVersion(Context context) {
        for (String module : new String[] {"com.google.android.art", "com.android.art"}) {
            try {
                return context.getPackageManager().getPackageInfo(module, PackageManager.MATCH_APEX).getLongVersionCode();
            } catch (PackageManager.NameNotFoundException e) {
                // Try the next module name.
            }
        }
        return -1L;
    }
}
