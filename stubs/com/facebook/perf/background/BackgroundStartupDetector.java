// Stand-in for the host app's class com.facebook.perf.background.BackgroundStartupDetector.
package com.facebook.perf.background;

import android.app.Application;

import app.binding.FgCallbacks;

public final class BackgroundStartupDetector {
    public static Application application;
    public static FgCallbacks detector;

    public static void initialize(Application app, boolean a, boolean b, boolean checkEnabled,
            boolean logEnabled, boolean strict) {
        application = app;
    }

    public static void registerDetector(FgCallbacks callbacks) {
        detector = callbacks;
    }

    public static BackgroundStartupDetector backgroundStartupDetector;
    public static int _coldStartMode;
}
