// Stand-in for the host app's class com.facebook.soloader.SoLoader: loads lib<name>.so from the directory in the
// system property soloader.lib.dir (the build puts the native stand-ins there), else from java.library.path.
package com.facebook.soloader;

import java.io.File;

public class SoLoader {
    public static void loadLibrary(String name) {
        String dir = System.getProperty("soloader.lib.dir");
        if (dir == null) {
            System.loadLibrary(name);
        } else {
            System.load(new File(dir, System.mapLibraryName(name)).getAbsolutePath());
        }
    }

    // Set up by NativeLibLoader: what init was given, and the registered sources, most recent first.
    public static android.content.Context sContext;
    public static app.binding.AssetManagerHelper sAssetManagerHelper;
    public static app.binding.SoFileLoader sSoFileLoader;
    public static int sFlags;
    public static final java.util.List<app.binding.SoSource> sSoSources = new java.util.ArrayList<>();

    public static void A0B(android.content.Context context, app.binding.AssetManagerHelper assetManagerHelper,
            app.binding.SoFileLoader soFileLoader, int flags) {
        sContext = context;
        sAssetManagerHelper = assetManagerHelper;
        sSoFileLoader = soFileLoader;
        sFlags = flags;
    }

    public static void prependSoSource(app.binding.SoSource source) {
        sSoSources.add(0, source);
    }
}
