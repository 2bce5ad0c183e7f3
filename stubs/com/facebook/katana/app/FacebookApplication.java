// Stand-in for the host app's class com.facebook.katana.app.FacebookApplication.
package com.facebook.katana.app;

import app.binding.NonBlockingApp;
import app.binding.StartupTracer;

public class FacebookApplication extends NonBlockingApp {
    private final StartupTracer tracer = new StartupTracer();

    public StartupTracer getTracer() {
        return tracer;
    }
}
