/*
 * Sets up native-library loading once per process. init passes the low flag bits to SoLoader and
 * can parse a precomputed dependency list from the APK into NativeDeps. It then registers the
 * caller's extra sources, and finally either a compressed source or an asset source, depending on
 * what CompressionDetector finds. Both static methods synchronize on the class, so they never run
 * at the same time, and init's call to loadCompressed re-enters the same lock. The shared state is
 * the static initialized flag and appContext; initialized is set in a finally block, so it becomes
 * true even when init throws, and every later call returns early.
 */
package app.binding;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import com.facebook.endtoend.EndToEnd;
import com.facebook.quicklog.LightweightQuickPerformanceLogger;
import com.facebook.soloader.SoLoader;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeLibLoader {
    /**
     * Set only near the end of an init that completes, after all sources are registered; it stays
     * null if init threw.
     */
    public static Context appContext;
    public static boolean initialized;

    /**
     * Registers the source under the name "lib-compressed" inside a performance marker; the marker
     * end is reported in finally, so it closes even when LibLoader.load throws. A null logger
     * skips both marker calls.
     */
    public static synchronized void loadCompressed(LightweightQuickPerformanceLogger lightweightQuickPerformanceLogger, SoSource soSource, int markerId) throws IOException {
        if (lightweightQuickPerformanceLogger != null) {
            lightweightQuickPerformanceLogger.markerStart(markerId);
        }
        try {
            LibLoader.load(soSource, "lib-compressed");
        } finally {
            if (lightweightQuickPerformanceLogger != null) {
                lightweightQuickPerformanceLogger.markerEnd(markerId, (short) 2);
            }
        }
    }

    public static synchronized void init(Context context, LightweightQuickPerformanceLogger lightweightQuickPerformanceLogger, SoSource[] extraSources, int flags) {
        // Checked under the class lock, so a second caller waits for the first call to finish,
        // then sees the flag and only logs a warning.
        if (initialized) {
            Log.w("FbSoLoader", "FBSoLoader already initialiazed");
            return;
        }
        // Acquires and releases the SoLoader lock before setting up.
        synchronized (SoLoader.class) {
        }
        // The low 16 bits go to SoLoader and the high 16 bits select options here; for flags
        // 0x20003, soLoaderFlags is 3 and extraFlags is 0x20000, which turns on the native deps
        // file below.
        int soLoaderFlags = flags & 65535;
        int extraFlags = flags & -65536;
        // Disk writes are allowed for the whole setup; the returned previous policy is restored in
        // finally whatever the outcome.
        StrictMode.ThreadPolicy previousPolicy = StrictMode.allowThreadDiskWrites();
        try {
            if (EndToEnd.A06()) {
                // Clears the bit with value 2 of the SoLoader flags when EndToEnd.A06() returns
                // true.
                soLoaderFlags &= -3;
            }
            SoFileLoader soFileLoader = null;
            try {
                // The file loader is looked up by reflection; any exception, including a missing
                // class, leaves it null, and SoLoader is set up without one.
                soFileLoader = (SoFileLoader) Class.forName("com.facebook.superpack.superattic.PageOptimizerUffdHandler").getMethod("getSoFileLoaderForExperiment", new Class[]{Context.class}).invoke(null, new Object[]{context});
            } catch (Exception unused) {
                // Continues without a custom file loader.
            }
            SoLoader.A0B(context, new AssetManagerHelper(context), soFileLoader, soLoaderFlags);
            String depsMessage;
            if ((131072 & extraFlags) == 0) {
                depsMessage = "Will not use precomputed native lib dependencies file";
            } else {
                Log.w("FbSoLoader", StringFormatter.formatStrBool("Setting up native deps, useAssetManager=", false));
                boolean depsLoaded = false;
                try {
                    // Refuses to parse a second time: if NativeDeps is already initialized, an
                    // exception is thrown, and the check is repeated under the NativeDeps lock.
                    if (NativeDeps.initialized) {
                        synchronized (NativeDeps.class) {
                            if (NativeDeps.initialized) {
                                throw CollectionFactory.newException("Trying to initialize NativeDeps but it was already initialized");
                            }
                        }
                    }
                    File apkFile = CommonHelpers.getApkFile(context);
                    int length;
                    byte[] bytes;
                    try (ZipFile zipFile = new ZipFile(apkFile)) {
                        ZipEntry entry = zipFile.getEntry("assets/native_deps.txt");
                        if (entry == null) {
                            throw new FileNotFoundException("Could not find native_deps file in APK");
                        }
                        try (InputStream inputStream = zipFile.getInputStream(entry)) {
                            if (inputStream == null) {
                                throw new FileNotFoundException("Failed to read native_deps file from APK");
                            }
                            // Reads exactly the entry's declared size; a stream that ends early
                            // throws EOFException, which the IOException handler below turns into
                            // the MinElf fallback.
                            length = (int) entry.getSize();
                            bytes = new byte[length];
                            int totalRead = 0;
                            while (totalRead < length) {
                                int read = inputStream.read(bytes, totalRead, length - totalRead);
                                if (read == -1) {
                                    throw new EOFException("EOF found unexpectedly");
                                }
                                totalRead += read;
                                if (totalRead > length) {
                                    throw CollectionFactory.newException("Read more bytes than expected");
                                }
                            }
                        }
                    }
                    int offset;
                    // The header ends at the first newline (byte 10); if there is none, offset
                    // reaches length and the file is rejected further down.
                    for (offset = 0; offset < length && bytes[offset] != 10; offset++) {
                    }
                    // Skips the newline that ends the header line.
                    if (offset < length) {
                        offset++;
                    }
                    StringBuilder error = null;
                    if (offset < length) {
                        int libsCount = -1;
                        try {
                            // Parses the header without its newline; for the data "3\nliba
                            // libb\nlibb\nlibc", offset is 2 here and libsCount is 3. A
                            // non-numeric header leaves -1 and is reported as an invalid count.
                            libsCount = Integer.parseInt(new String(bytes, 0, offset - 1));
                        } catch (NumberFormatException e) {
                            // Reported below as an invalid count.
                        }
                        if (libsCount > 0) {
                            // A capacity of libsCount+1 at load factor 1.0 holds libsCount
                            // distinct hashes without resizing.
                            NativeDeps.hashToOffsets = new HashMap<>((int) (libsCount / 1.0F) + 1, 1.0F);
                            NativeDeps.libOffsets = CollectionFactory.newListWithCapacity(libsCount);
                            // Each line holds a library name, optionally followed by a space and its dependencies.
                            while (true) {
                                // A djb2-style hash (hash*33 + byte, seeded with 5381) runs over
                                // the name's bytes; a name ends at the first byte with value 32 or
                                // below, such as a space or a newline.
                                int hash = 5381;
                                int nameEnd = offset;
                                byte separator;
                                try {
                                    while ((separator = bytes[nameEnd]) > 32) {
                                        hash = (hash << 5) + hash + separator;
                                        nameEnd++;
                                    }
                                    // Each entry records the offset where its line starts;
                                    // hashToOffsets groups these offsets by name hash, so names
                                    // with equal hashes share one list.
                                    Integer libOffset = offset;
                                    NativeDeps.libOffsets.add(libOffset);
                                    List<Integer> offsets = NativeDeps.hashToOffsets.get(hash);
                                    if (offsets == null) {
                                        offsets = new ArrayList<>();
                                        NativeDeps.hashToOffsets.put(hash, offsets);
                                    }
                                    offsets.add(libOffset);
                                } catch (IndexOutOfBoundsException e) {
                                    // End of data: a last name without a separator still counts.
                                    if (offset != length) {
                                        Integer libOffset = offset;
                                        NativeDeps.libOffsets.add(libOffset);
                                        List<Integer> offsets = NativeDeps.hashToOffsets.get(hash);
                                        if (offsets == null) {
                                            offsets = CollectionFactory.newList();
                                            NativeDeps.hashToOffsets.put(hash, offsets);
                                        }
                                        offsets.add(libOffset);
                                    }
                                    break;
                                }
                                // A space separates the name from its dependency list; any other
                                // terminator byte ends the line itself.
                                if (separator == 32) {
                                    // Skips the dependencies up to the end of the line.
                                    nameEnd++;
                                    try {
                                        while (bytes[nameEnd] != 10) {
                                            nameEnd++;
                                        }
                                    } catch (IndexOutOfBoundsException e) {
                                        // A dependency list with no trailing newline is the last
                                        // line; its entry was already recorded above.
                                        break;
                                    }
                                }
                                // Moves past the newline to the start of the next line; in the
                                // example, "liba libb\n" takes offset from 2 to 12, "libb\n" from
                                // 12 to 17, and "libc" is then caught at the end of the data,
                                // giving 3 entries.
                                offset = nameEnd + 1;
                            }
                            // Only a matching count publishes the bytes and marks NativeDeps
                            // initialized; on a mismatch, the maps built above stay assigned but
                            // initialized stays false and only a warning is logged.
                            if (NativeDeps.libOffsets.size() != libsCount) {
                                error = CollectionFactory.newBuilder("Invalid native deps file, precomputed libs size (");
                                error.append(NativeDeps.libOffsets.size());
                                CommonHelpers.appendWithSuffix(") != libsCount (", ")", error, libsCount);
                            } else {
                                NativeDeps.depsBytes = bytes;
                                NativeDeps.initialized = true;
                                depsLoaded = true;
                            }
                        } else {
                            error = CollectionFactory.newBuilderWithInt(libsCount, "Invalid native deps file, libsCount=");
                        }
                    } else {
                        error = CollectionFactory.newBuilderWithInt(offset, "Invalid native deps file, deps_offset (");
                        CommonHelpers.appendWithSuffix(") >= length (", ")", error, length);
                    }
                    if (error != null) {
                        Log.w("SoLoader[NativeDeps]", error.toString());
                    }
                } catch (IOException e) {
                    // Falls back to MinElf below.
                }
                if (depsLoaded) {
                    depsMessage = "Will use precomputed native lib dependencies file";
                } else {
                    Log.w("SoLoader[NativeDeps]", "Failed to extract native deps from APK, falling back to using MinElf to get library dependencies.");
                    depsMessage = "Failed to use precomputed native lib dependencies file";
                }
            }
            Log.w("FbSoLoader", depsMessage);
            // Each non-null extra source is registered under its toString name, after the deps
            // setup and before the compressed or asset source; an IOException here ends init
            // through the handler below.
            if (extraSources != null) {
                for (SoSource soSource : extraSources) {
                    if (soSource != null) {
                        LibLoader.load(soSource, soSource.toString());
                    }
                }
            }
            CompressionDetector detector = CompressionDetector.get();
            // When the primary compression type can't be determined, old superpack output is
            // removed and libraries come from the APK assets instead; a failure in either step is
            // only logged.
            if (!detector.detectPrimary(context.getAssets())) {
                Log.e("FbSoLoader", StringFormatter.concatTwo("FbSoLoader unable to determine primary compression type ", detector.compressionType));
                try {
                    SuperpackCleaner.clean(SuperpackFiles.getDir(context, SuperpackConfig.INSTANCE.config));
                } catch (IOException e) {
                    Log.w("FbSoLoader", "Could not remove superpacked libs", e);
                }
                try {
                    LibLoader.load(new AssetSoSource(context), "lib-assets");
                } catch (IOException e) {
                    Log.w("FbSoLoader", "prepend SoSource lib-assets failed", e);
                }
            } else {
                if (lightweightQuickPerformanceLogger != null) {
                    // Marker 34606016 spans both creating and registering the compressed source;
                    // when the detector supplies its own marker id, loadCompressed nests a second
                    // marker inside this one.
                    lightweightQuickPerformanceLogger.markerStart(34606016);
                }
                try {
                    CompressedSoSource compressedSoSource = new CompressedSoSource(context, lightweightQuickPerformanceLogger, detector);
                    Number markerId = detector.markerId;
                    if (markerId != null) {
                        loadCompressed(lightweightQuickPerformanceLogger, compressedSoSource, markerId.intValue());
                    } else {
                        LibLoader.load(compressedSoSource, "lib-compressed");
                    }
                } finally {
                    if (lightweightQuickPerformanceLogger != null) {
                        lightweightQuickPerformanceLogger.markerEnd(34606016, (short) 2);
                    }
                }
            }
            appContext = context;
            Log.w("FbSoLoader", "Initialized FBSoLoader");
        } catch (IOException e) {
            Log.e("FbSoLoader", "IOException during init", e);
            // IOExceptions are wrapped by CollectionFactory.wrap and rethrown; runtime exceptions
            // are logged and rethrown unchanged.
            throw CollectionFactory.wrap(e);
        } catch (RuntimeException e) {
            Log.e("FbSoLoader", "RuntimeException during init", e);
            throw e;
        } finally {
            StrictMode.setThreadPolicy(previousPolicy);
            initialized = true;
        }
    }
}
