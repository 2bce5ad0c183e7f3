// Stand-in for the host app's class com.facebook.common.build.BuildConstants.
package com.facebook.common.build;

public final class BuildConstants {
    public static boolean loaded;

    public static void loadConstants() {
        loaded = true;
    }
}
