// Stand-in for the host app's class com.facebook.common.appcomponentfactory.fb4a.Fb4aAppComponentFactory.
package com.facebook.common.appcomponentfactory.fb4a;

import android.app.AppComponentFactory;
import android.app.Application;

import com.facebook.katana.app.FacebookApplication;

/**
 * The host's component factory: the application is the host's FacebookApplication; class
 * loader, activities, receivers, services and providers come from the platform defaults.
 */
public class Fb4aAppComponentFactory extends AppComponentFactory {
    @Override
    public Application instantiateApplication(ClassLoader cl, String className) {
        return new FacebookApplication();
    }
}
