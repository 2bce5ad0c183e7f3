// Stand-in for the host app's class app.binding.PackageNameLookup: package names for a uid.
package app.binding;

import android.content.Context;

public final class PackageNameLookup {
    public static Object fromUidAllPackageNames(Context context, int uid, Object extra) {
        return context.getPackageManager().getPackagesForUid(uid);
    }
}
