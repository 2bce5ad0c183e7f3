package com.facebook.browser.helium.trampoline.fb4a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import shared.HostOptions;

@RunWith(RobolectricTestRunner.class)
public class RendererHostServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The renderer entry point a bind intent names. */
    public static class Renderer {
        static Object[] received;
        static final IBinder BINDER = new Binder();

        public static IBinder bind(Service service, Intent intent) {
            received = new Object[] {service, intent};
            return BINDER;
        }

        public static IBinder bindNothing(Service service, Intent intent) {
            return null;
        }
    }

    private Intent bindIntent(String action, String method) throws Exception {
        File apk = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[64]);
        }
        return new Intent(action)
                .putExtra("split_apk_path", apk.getPath())
                .putExtra("dex_file_offset", 16L)
                .putExtra("dex_file_size", 32L)
                .putExtra("class_entry_point", Renderer.class.getName())
                .putExtra("method_entry_point", method);
    }

    private static IBinder bind(Intent intent) {
        return Robolectric.buildService(RendererHostService.class, intent).create().get().onBind(intent);
    }

    private static void assertBindFails(Intent intent, Class<?> type, String message) {
        try {
            bind(intent);
            fail();
        } catch (RuntimeException e) {
            assertSame(type, e.getClass());
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    // The dex slice is mapped from the split file into an InMemoryDexClassLoader. Before Android Q
    // that loader delegates to the app's own loader, so the renderer class is found on a JVM too;
    // the renderer gets the service and the intent, and its binder is returned. The caller identity
    // lasts a day, or for good when the bind enforces the caller domain.
    @Test
    public void dexSliceBindReachesRendererBeforeQ() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            Intent intent = bindIntent("bind_by_loading_split_dex_file", "bind");
            Renderer.received = null;
            RendererHostService service = Robolectric.buildService(RendererHostService.class, intent).create().get();

            assertSame(Renderer.BINDER, service.onBind(intent));
            assertArrayEquals(new Object[] {service, intent}, Renderer.received);
            assertEquals(86400000, HostOptions.applied.appliedIdentity.maxAgeMs);
            assertSame(Renderer.BINDER, service.onBind(intent.putExtra("enforce_caller_domain", true)));
            assertEquals(Integer.MAX_VALUE, HostOptions.applied.appliedIdentity.maxAgeMs);

            assertBindFails(bindIntent("bind_by_loading_split_dex_file", "bindNothing"),
                    IllegalStateException.class, "Invoked trampoline method entry point returned null binder");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    // On Q and later the split's own dex must define the class; a JVM cannot run dex, so the
    // class loader built over the split file reports the requested class as not found.
    @Test
    public void splitBindsAskTheSplitLoaderForTheRequestedClass() throws Exception {
        for (String action : new String[] {"bind_by_loading_split_apk_file", "bind_by_loading_split_dex_file"}) {
            try {
                bind(bindIntent(action, "bind"));
                fail(action);
            } catch (RuntimeException e) {
                assertEquals("Provided class entry point was not found in given class loader", e.getMessage());
                assertTrue(e.getCause().getMessage().contains(Renderer.class.getName()));
            }
        }
    }

    @Test
    public void rejectsIncompleteAndUnknownRequests() throws Exception {
        assertBindFails(bindIntent("bind_by_loading_split_apk_file", ""), IllegalArgumentException.class,
                "Not all required params to invoke method by loading split APK file");
        assertBindFails(bindIntent("bind_by_loading_split_dex_file", "bind").putExtra("dex_file_size", 0L),
                IllegalArgumentException.class, "Not all required params to load DEX file");
        assertBindFails(bindIntent("other", "bind"), UnsupportedOperationException.class, "Unsupported action");
    }
}
