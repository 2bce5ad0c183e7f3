/*
 * Wraps the Fb4a component factory, so app components are still created by it with two exceptions
 * and two hooks. In a process whose name ends with ":facebookmax_restart", the parent class loader
 * is returned as is and the Application is a plain android.app.Application, so the wrapped app's
 * own startup is skipped there. In other processes the created Application goes to
 * ModRuntime.install before it is returned. Every activity other than RestartActivity goes to
 * ModRuntime.onActivityInstantiated. Receivers, services and providers are passed straight to the
 * delegate.
 */
package com.facebook.max.mod;

import android.app.Activity;
import android.app.AppComponentFactory;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.facebook.common.appcomponentfactory.fb4a.Fb4aAppComponentFactory;

public final class MaxAppComponentFactory extends AppComponentFactory {
    private final Fb4aAppComponentFactory delegate =
            new Fb4aAppComponentFactory();

    /**
     * A null process name yields false, so the normal delegated path is taken.
     */
    private static boolean restartProcess() {
        String process = Application.getProcessName();
        return process != null && process.endsWith(":facebookmax_restart");
    }

    @Override
    public ClassLoader instantiateClassLoader(ClassLoader parent,
            ApplicationInfo application) {
        if (restartProcess()) {
            // Returning parent unchanged means the delegate's class loader is not installed in the
            // restart process.
            return parent;
        }
        return delegate.instantiateClassLoader(parent, application);
    }

    @Override
    public Application instantiateApplication(ClassLoader parent,
            String className) throws InstantiationException,
                IllegalAccessException, ClassNotFoundException {
        if (restartProcess()) {
            return new Application();
        }
        Application application = delegate.instantiateApplication(parent,
                className);
        // The framework calls this before attaching the Application and calling its onCreate, so
        // install runs before the app's own startup code.
        ModRuntime.install(application);
        return application;
    }

    @Override
    public Activity instantiateActivity(ClassLoader parent, String className,
            Intent intent) throws InstantiationException,
                IllegalAccessException, ClassNotFoundException {
        // RestartActivity is created directly in any process, without going through the delegate
        // and without the onActivityInstantiated hook.
        if (className.equals(RestartActivity.class.getName())) {
            return new RestartActivity();
        }
        Activity activity = delegate
                .instantiateActivity(parent, className, intent);
        ModRuntime.onActivityInstantiated(activity);
        return activity;
    }

    @Override
    public BroadcastReceiver instantiateReceiver(ClassLoader parent,
            String className, Intent intent) throws InstantiationException,
                IllegalAccessException, ClassNotFoundException {
        return delegate.instantiateReceiver(parent, className, intent);
    }

    @Override
    public Service instantiateService(ClassLoader parent, String className,
            Intent intent) throws InstantiationException,
                IllegalAccessException, ClassNotFoundException {
        return delegate.instantiateService(parent, className, intent);
    }

    @Override
    public ContentProvider instantiateProvider(ClassLoader parent,
            String className) throws InstantiationException,
                IllegalAccessException, ClassNotFoundException {
        return delegate.instantiateProvider(parent, className);
    }
}
