// Stand-in for the host app's class com.facebook.acra.criticaldata.CriticalAppData.
package com.facebook.acra.criticaldata;

import android.content.Context;

public final class CriticalAppData {
    public static String userId;
    public static String underlyingAccountUserId;

    public static String getUserId(Context context) {
        return userId;
    }

    public static String getUnderlyingAccountUserId(Context context) {
        return underlyingAccountUserId;
    }
}
