/*
 * Runs a bound Android service whose onBind executes code named by the binding intent. onBind
 * builds host options that allowlist the Instagram package and passes them, with the caller
 * identity from CallerIdentities, to HostOptions.apply. It then picks a class loader by intent
 * action: a PathClassLoader over a split APK path, or an InMemoryDexClassLoader over a byte range
 * of that APK mapped into memory. Both branches hand the loader to invokeEntryPoint, which finds a
 * public method taking (Service, Intent) by reflection and returns its IBinder. Every path either
 * returns a non-null binder or logs and throws.
 */
package com.facebook.browser.helium.trampoline.fb4a;

import shared.AllowlistKey;
import shared.AllowlistKeys;
import app.binding.AppUtils;
import shared.CallerIdentities;
import shared.Closeables;
import app.binding.CsrLogger;
import shared.HostOptions;
import shared.HostOptionsBuilder;
import shared.Lists;
import app.binding.Preconditions;
import shared.Tracer;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Pair;

import dalvik.system.InMemoryDexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Declares no abstract methods here; onBind, onCreate and onDestroy are final, so a subclass
 * cannot change how binding loads and runs code.
 */
public abstract class FB4ARendererHostService extends Service {
    // Loads the entry class and invokes its static method with (Service, Intent), expecting an IBinder back.
    private final IBinder invokeEntryPoint(Intent intent, ClassLoader classLoader, String className, String methodName) {
        // The two pairs fix both the parameter types used to find the method and the argument
        // values passed to it, in the same order: Service, then Intent.
        AbstractCollection<Pair<Class<?>, Object>> parameters = AppUtils.newCollection(2);
        parameters.add(new Pair<>(Service.class, this));
        parameters.add(new Pair<>(Intent.class, intent));
        String loaderTag = "ClassLoadingUtils";
        String hostTag = "FB4ARendererHostService";
        try {
            Class<?> entryClass = classLoader.loadClass(className);
            ArrayList argumentTypes = Lists.newArrayList(parameters);
            // Takes the declared type of each pair in insertion order, so the lookup matches only
            // a method whose parameter types are exactly (Service, Intent).
            for (Pair<Class<?>, Object> pair : parameters) {
                argumentTypes.add(pair.first);
            }
            Method method = entryClass.getMethod(methodName, (Class[]) argumentTypes.toArray(new Class[0]));
            // Compares the declared return type before invoking, so a method declared to return
            // Object or an IBinder subtype is rejected even if it would produce a binder.
            if (!IBinder.class.equals(method.getReturnType())) {
                CsrLogger.debug(loaderTag, "Invalid return type of provided method entry point");
                throw AppUtils.illegalState("Invalid return type of provided method entry point");
            }
            ArrayList arguments = Lists.newArrayList(parameters);
            for (Pair<Class<?>, Object> pair : parameters) {
                arguments.add(pair.second);
            }
            // The null receiver means the entry point has to be static; the argument order matches
            // the type order used in the lookup.
            IBinder binder = (IBinder) method.invoke(null, arguments.toArray(new Object[0]));
            if (binder != null) {
                return binder;
            }
            CsrLogger.debug(hostTag, "Invoked trampoline method entry point returned null binder");
            throw AppUtils.illegalState("Invoked trampoline method entry point returned null binder");
        } catch (ClassNotFoundException e) {
            CsrLogger.error(loaderTag, "Provided class entry point was not found in given class loader", e);
            throw AppUtils.wrap("Provided class entry point was not found in given class loader", e);
        } catch (NoSuchMethodException e) {
            CsrLogger.error(loaderTag, "Provided method entry point was not found in given loaded class", e);
            throw AppUtils.wrap("Provided method entry point was not found in given loaded class", e);
        } catch (SecurityException e) {
            CsrLogger.error(loaderTag, "Failed to access method entry point from within given loaded class", e);
            throw e;
        } catch (InvocationTargetException e) {
            CsrLogger.error(loaderTag, "Failed to invoke provided method entry point", e);
            throw AppUtils.wrap("Failed to invoke provided method entry point", e);
        } catch (IllegalAccessException e) {
            CsrLogger.error(loaderTag, "No access to invoke provided method entry point", e);
            throw AppUtils.wrap("No access to invoke provided method entry point", e);
        } catch (IllegalArgumentException e) {
            CsrLogger.error(loaderTag, "Provided method entry point requires different arguments", e);
            throw e;
        }
    }

    /**
     * Runs on each bind; the intent action decides how the code is loaded, and any other action,
     * including a null one, ends in an unsupported-action exception.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        Preconditions.checkNotNull(intent, 0);
        HostOptionsBuilder hostOptionsBuilder = new HostOptionsBuilder();
        AllowlistKey instagramKey = AllowlistKeys.INSTAGRAM;
        Map allowlists = hostOptionsBuilder.allowlists;
        Set allowedPackages;
        // Adds the Instagram package to the set already stored under the key, or stores a new
        // one-element set when the key is absent or maps to null, so the package is present either
        // way.
        if (allowlists.containsKey(instagramKey) && (allowedPackages = (Set) allowlists.get(instagramKey)) != null) {
            allowedPackages.add("com.instagram.android");
        } else {
            AbstractCollection newPackages = AppUtils.newSet();
            newPackages.add("com.instagram.android");
            allowlists.put(instagramKey, newPackages);
        }
        // The extra defaults to false, so the sandboxed-service flag is added only when the caller
        // sets it.
        if (intent.getBooleanExtra("enforce_caller_domain", false)) {
            hostOptionsBuilder.addFlag("HELIUM_SANDBOXED_SERVICE");
        }
        HostOptions options = hostOptionsBuilder.build();
        // The options have to be built first, because flag 16 of the built options picks the
        // numeric argument passed here: Integer.MAX_VALUE when set, 86400000 otherwise.
        HostOptions.apply(this, null, CallerIdentities.getCallerAppIdentity(this, intent, null, options.hasFlag(16L) ? Integer.MAX_VALUE : 86400000, options.identityPolicy, false), options);
        String action = intent.getAction();
        String loaderTag = "ClassLoadingUtils";
        String hostTag = "FB4ARendererHostService";
        if ("bind_by_loading_split_apk_file".equals(action)) {
            String apkFilePath = intent.getStringExtra("split_apk_path");
            String classEntryPoint = intent.getStringExtra("class_entry_point");
            String methodEntryPoint = intent.getStringExtra("method_entry_point");
            // All three extras must be non-null and non-empty; one gap, such as an empty method
            // name, logs all three values and throws IllegalArgumentException.
            if (!(apkFilePath == null || apkFilePath.length() == 0 || classEntryPoint == null || classEntryPoint.length() == 0 || methodEntryPoint == null || methodEntryPoint.length() == 0)) {
                // With a null parent, the loader resolves only the APK's own classes and the
                // platform boot classes, not this app's classes.
                return invokeEntryPoint(intent, new PathClassLoader(apkFilePath, null), classEntryPoint, methodEntryPoint);
            }
            CsrLogger.warn(hostTag, "Missing required params to bind by loading split APK: apkFilePath=%s , classEntryPoint=%s , methodEntryPoint=%s", apkFilePath, classEntryPoint, methodEntryPoint);
            throw AppUtils.illegalArgument("Not all required params to invoke method by loading split APK file were provided");
        } else if ("bind_by_loading_split_dex_file".equals(action)) {
            String apkFilePath = intent.getStringExtra("split_apk_path");
            // Missing long extras default to -1, which the check below rejects; a size of 0 is
            // rejected too, while offset 0 is valid, so offset 0 with size 4096 maps the first
            // 4096 bytes.
            long dexFileOffset = intent.getLongExtra("dex_file_offset", -1L);
            long dexFileSize = intent.getLongExtra("dex_file_size", -1L);
            String classEntryPoint = intent.getStringExtra("class_entry_point");
            String methodEntryPoint = intent.getStringExtra("method_entry_point");
            if (apkFilePath == null || apkFilePath.length() == 0 || dexFileOffset < 0 || dexFileSize <= 0 || classEntryPoint == null || classEntryPoint.length() == 0 || methodEntryPoint == null || methodEntryPoint.length() == 0) {
                CsrLogger.warn(hostTag, "Missing required params to load DEX file within split APK: apkFilePath=%s , dexFileOffset=%d , dexFileSize=%d, classEntryPoint=%s , methodEntryPoint=%s", apkFilePath, Long.valueOf(dexFileOffset), Long.valueOf(dexFileSize), classEntryPoint, methodEntryPoint);
                throw AppUtils.illegalArgument("Not all required params to load DEX file within split APK file were provided");
            }
            InMemoryDexClassLoader inMemoryDexClassLoader;
            try {
                // The descriptor and stream are closed in reverse order of opening; on failure
                // each is handed to Closeables.closeSuppressed with the error before the error is
                // rethrown.
                ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(AppUtils.newFile(apkFilePath), ParcelFileDescriptor.MODE_READ_ONLY);
                try {
                    FileInputStream fileInputStream = new FileInputStream(descriptor.getFileDescriptor());
                    try {
                        // A mapping does not depend on the channel that created it, so the buffer
                        // stays readable after the stream and descriptor are closed below.
                        MappedByteBuffer buffer = fileInputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, dexFileOffset, dexFileSize);
                        // Below API 29 the parent is this service's own class loader; from 29 on
                        // it is null, so the entry point sees only the mapped DEX and the boot
                        // classes.
                        inMemoryDexClassLoader = new InMemoryDexClassLoader(buffer, Build.VERSION.SDK_INT < 29 ? getClassLoader() : null);
                    } catch (Throwable throwable) {
                        Closeables.closeSuppressed(fileInputStream, throwable);
                        throw throwable;
                    }
                    fileInputStream.close();
                } catch (Throwable throwable) {
                    Closeables.closeSuppressed(descriptor, throwable);
                    throw throwable;
                }
                descriptor.close();
            } catch (FileNotFoundException e) {
                CsrLogger.error(loaderTag, "Couldn't find the provided APK file", e);
                throw AppUtils.wrap("Couldn't find the provided APK file", e);
            } catch (IOException e) {
                CsrLogger.error(loaderTag, "Failed to map DEX file content from provided APK file", e);
                throw AppUtils.wrap("Failed to map DEX file content from provided APK file", e);
            }
            // Reached only after both closes succeed, so no file handle stays open while the entry
            // point runs.
            return invokeEntryPoint(intent, inMemoryDexClassLoader, classEntryPoint, methodEntryPoint);
        } else {
            CsrLogger.debug(hostTag, "Unsupported action");
            throw AppUtils.unsupportedAction();
        }
    }

    @Override
    public final void onCreate() {
        // The trace spans only super.onCreate; the token from beginTrace ties it to the matching
        // endTrace call.
        int traceToken = Tracer.beginTrace(906415056);
        super.onCreate();
        Tracer.endTrace(-482409671, traceToken);
    }

    @Override
    public final void onDestroy() {
        // Same pattern as onCreate, with its own pair of trace ids.
        int traceToken = Tracer.beginTrace(-1111311499);
        super.onDestroy();
        Tracer.endTrace(95870325, traceToken);
    }

    public FB4ARendererHostService() {
        // Logs each time the system creates an instance, before any lifecycle call.
        CsrLogger.debug("FB4ARendererHostService", "Helium renderer host constructor");
    }
}
