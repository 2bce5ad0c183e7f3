// Stand-in for the host app's class com.facebook.nobreak.CatchMeIfYouCan.
package com.facebook.nobreak;

import android.content.Context;

public final class CatchMeIfYouCan {
    public static int mode = -1;
    public static String remedyClass;

    public static void install(Context context, int mode, String remedyClass, Object extra) {
        CatchMeIfYouCan.mode = mode;
        CatchMeIfYouCan.remedyClass = remedyClass;
    }
}
