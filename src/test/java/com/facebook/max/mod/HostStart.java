package com.facebook.max.mod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppComponentFactory;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import app.binding.InitScheduler;
import app.binding.NonBlockingApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the host's part at process start, from the manifest (tests run with
 * {@code @Config(manifest = "main/AndroidManifest.xml", application = Application.class)}, so
 * Robolectric reads it but leaves the application to this class): the manifest's
 * appComponentFactory creates the application, which is attached and becomes the application
 * activities are attached to, then its onCreate runs. Activities come from the same factory.
 */
final class HostStart {
    private static AppComponentFactory factory;

    private HostStart() {}

    static Application start() throws Exception {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        ClassLoader loader = HostStart.class.getClassLoader();
        factory = (AppComponentFactory) loader.loadClass(info.appComponentFactory).getDeclaredConstructor().newInstance();
        Application app = factory.instantiateApplication(loader, "com.facebook.katana.app.FacebookApplication");
        shadowOf(app).callAttach(RuntimeEnvironment.getApplication().getBaseContext());
        RuntimeEnvironment.application = app;
        app.onCreate();
        return app;
    }

    static <T extends Activity> ActivityController<T> activity(Class<T> type) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), type.getName());
        return ActivityController.of(type.cast(factory.instantiateActivity(HostStart.class.getClassLoader(), type.getName(), intent)), intent);
    }

    /** Waits for the application's startup, then lets the next test start as a new process. */
    static void stop(Application app) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (((NonBlockingApp) app).delegate == null && System.nanoTime() < deadline) Thread.sleep(20);
        NonBlockingApp.instanceCreated = false;
        InitScheduler.started = false;
        FeedHooks.install(null);
    }
}
