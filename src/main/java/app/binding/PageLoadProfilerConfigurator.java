/*
 * Decides whether page-access profiling can run on this device, chooses which native mappings to
 * profile for each scenario, and drives each profiling run through start, end or abort. initialize
 * checks kernel and ART support, then parses a JSON array into scenario and matcher targets. It
 * keeps a target in the shared static configs list only if its mapping resolves and it still lacks
 * enough matching profiles on disk. start arms a PageProfileSession per target through the native
 * MemoryProfiler, end stops the run and writes a profile, abort discards it, and repeated failures
 * evict a target. Every method except parseJsonConfig is synchronized on the class, and reset
 * returns the shared fields to their pre-initialize state.
 */
package app.binding;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.facebook.common.dextricks.DexStoreUtils;
import com.facebook.superpack.superattic.MemoryProfiler;
import com.facebook.superpack.superattic.MemoryProfilerException;
import com.facebook.superpack.superattic.UffdLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PageLoadProfilerConfigurator {

    private static final String TAG = "PageLoadProfilerConfigurator";
    private static final String SESSION_TAG = "PageLoadProfiler";
    private static final String CLIENT_TAG = "MemoryProfilerClient";

    /**
     * A target is evicted once its failure count reaches this value; start and end share the
     * count, so failing once in start and twice in end also evicts it.
     */
    private static final int FAILURE_EVICT_THRESHOLD = 3;

    /**
     * Targets that still need profiles. initialize fills this list, start and end prune it, reset
     * empties it, and the methods here only touch it while holding the class lock.
     */
    public static final List configs = new ArrayList();
    /**
     * Set only when initialize keeps at least one target; until reset clears it, a repeat
     * initialize returns false, and while it is false start and end do nothing.
     */
    public static boolean initialized = false;
    /**
     * Default granularity copied into every session that start creates; initialize stores it
     * clamped to zero or more.
     */
    public static int granularity = 0;
    public static String packageName;
    public static Context appContext;

    /**
     * Returns true only when every check passes and at least one target remains. Failures before
     * the fields are assigned leave shared state untouched. Failures after that point return false
     * with appContext, packageName and granularity already set, configs cleared or partly filled,
     * and initialized still false.
     */
    public static synchronized boolean initialize(
            Context context,
            String jsonConfig,
            int defaultGranularity,
            long minArtVersion,
            boolean requiresProtNone) {
        // Lack of PROT_NONE support only blocks profiling when the caller asks for it; with
        // requiresProtNone false this check always passes.
        if (!KernelCapabilities.supportsProtNone() && requiresProtNone) {
            ProfileLog.warn(TAG, "Skipping profiling: kernel does not support PROT_NONE page protection");
            return false;
        }

        // On API levels 31 to 33 the ART module must be at least version 340000000.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 31 && sdkInt <= 33 && DexStoreUtils.getARTVersion(context) < 340000000L) {
            ProfileLog.warn(TAG, "Skipping profiling: ART fault handler on this Android version cannot service it");
            return false;
        }

        // A minArtVersion of zero or less turns this check off. A negative reported version means
        // the version is unknown, so profiling is skipped instead of comparing; for example, a
        // minimum of 340000000 with a reported 339000000 returns false.
        if (minArtVersion > 0) {
            long artVersion = DexStoreUtils.getARTVersion(context);
            if (artVersion < 0) {
                ProfileLog.info(TAG, "Skipping profiling: unable to determine ART version");
                return false;
            }
            if (artVersion < minArtVersion) {
                ProfileLog.info(TAG, "Skipping profiling: ART version %d is below minimum %d",
                        artVersion, minArtVersion);
                return false;
            }
            ProfileLog.info(TAG, "ART version check passed: %d >= %d", artVersion, minArtVersion);
        }

        // This runs after the platform checks, so a second call on a capable device logs and
        // returns false without touching the existing configs.
        if (initialized) {
            ProfileLog.info(TAG, "Already initialized, skipping");
            return false;
        }

        if (jsonConfig == null || jsonConfig.isEmpty()) {
            ProfileLog.info(TAG, "No JSON config provided");
            return false;
        }

        // The limit applies to String.length(), which counts UTF-16 chars: a 10000-char config
        // passes and a 10001-char config is rejected.
        if (jsonConfig.length() > 10000) {
            ProfileLog.info(TAG, "JSON config too large (%d bytes), skipping", jsonConfig.length());
            return false;
        }

        // The static field stores the application-level context, not the caller's context.
        appContext = context.getApplicationContext();
        // The package name is a fixed string, not one read from the context; resolveMappedTarget
        // receives it, and every session copies it.
        packageName = "com.facebook.katana";
        // Negative defaults are clamped, so -5 becomes 0.
        granularity = Math.max(0, defaultGranularity);

        // Clears entries left from an earlier run before refilling the list; this line is reached
        // only while initialized is false.
        configs.clear();

        byte[] depsBlock;
        try {
            // One deps block serves every target here when counting existing profiles; an
            // IOException aborts initialization.
            depsBlock = DepsBlockComputer.compute(appContext);
        } catch (IOException e) {
            ProfileLog.error(TAG, "Failed to compute deps block: %s", e.getMessage());
            return false;
        }

        try {
            List parsed = parseJsonConfig(jsonConfig);
            String dataDir = AppUtils.dataDirPath(appContext);
            for (Iterator it = parsed.iterator(); it.hasNext();) {
                PageProfileTarget target = (PageProfileTarget) it.next();
                ProfileConfig cfg = target.config;
                // Drops a target without logging when its matcher maps to nothing for the package.
                LibraryInfo libInfo = PageProfileSession.resolveMappedTarget(cfg.matcher, packageName);
                if (libInfo == null) continue;

                // Counts profiles under dataDir/page_profiles for this scenario and mapped path
                // that match the current deps block. For example, with profileCount 2, two
                // matching files skip the target and one matching file keeps it.
                int existing = ProfileFile.countMatching(depsBlock,
                        ProfileFile.listProfiles(target.scenario,
                                StringFormatter.fileOf(dataDir, "/page_profiles"), libInfo.path));
                if (existing >= cfg.profileCount) continue;

                // Stores a new PageProfileTarget built from the same config and scenario, not the
                // parsed instance.
                configs.add(new PageProfileTarget(cfg, target.scenario));
            }
        } catch (JSONException e) {
            ProfileLog.error(TAG, "Error parsing JSON config: %s", e.getMessage());
            return false;
        }

        // With nothing left to profile, initialized stays false, so a later call can try again.
        if (configs.isEmpty()) {
            ProfileLog.warn(TAG, "No unprofiled configs remaining");
            return false;
        }

        initialized = true;
        ProfileLog.info(TAG, "Initialized with %d active configs", configs.size());
        return true;
    }

    /**
     * Compares scenarios by reference and returns false when configs is empty.
     */
    public static synchronized boolean hasScenario(ProfileScenario scenario) {
        for (Iterator it = configs.iterator(); it.hasNext();) {
            PageProfileTarget existing = (PageProfileTarget) it.next();
            if (existing.scenario == scenario) return true;
        }
        return false;
    }

    /**
     * For each target of this scenario without a session, start works in two locked phases:
     * configure, which resolves the mapping, gets the deps block and cleans old profiles, then
     * begin, which starts native profiling. Only a successful begin attaches the session to the
     * target. Any failure or Throwable increments target.failures, and evicted targets are
     * collected in toRemove.
     */
    public static synchronized void start(ProfileScenario scenario) {
        // Does nothing before initialize succeeds or after reset.
        if (!initialized || appContext == null) return;
        List toRemove = new ArrayList();
        for (Iterator it = configs.iterator(); it.hasNext();) {
            PageProfileTarget target = (PageProfileTarget) it.next();
            if (target.scenario != scenario) continue;
            // A target that already has a session is armed, so calling start twice does not begin
            // a second native run.
            if (target.session != null) continue;

            try {
                // Copies the config and shared static values into locals before taking the
                // session's lock.
                PageProfileSession session = new PageProfileSession();
                ProfileConfig config = target.config;
                String matcher = config.matcher;
                Context context = appContext;
                String targetPackage = packageName;
                int defaultGranularity = granularity;
                int configGranularity = config.granularity;
                int profileCount = config.profileCount;

                boolean configured = false;
                synchronized (session) {
                    // Each failing branch only logs and leaves configured false, which the code
                    // below counts as a begin failure.
                    if (matcher.isEmpty()) {
                        ProfileLog.warn(SESSION_TAG, "Invalid target filename");
                    } else if (context == null) {
                        ProfileLog.warn(SESSION_TAG, "Invalid context");
                    } else {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo == null || applicationInfo.dataDir == null) {
                            ProfileLog.warn(SESSION_TAG, "Unable to get application data directory");
                        } else {
                            // The mapping is resolved again rather than reusing the result from
                            // initialize; a null result now fails configuration.
                            LibraryInfo libInfo = PageProfileSession.resolveMappedTarget(matcher, targetPackage);
                            if (libInfo == null) {
                                ProfileLog.info(SESSION_TAG, "No mapping to profile for %s", matcher);
                            } else {
                                // targetPath and mappingPath both take the mapped path. The scalar
                                // range fields hold offset and size, and the array forms are used
                                // instead when both arrays are non-null.
                                session.targetPath = libInfo.path;
                                session.mappingPath = libInfo.path;
                                session.rangeStart = libInfo.offset;
                                session.rangeEnd = libInfo.size;
                                session.rangeStarts = libInfo.offsets;
                                session.rangeEnds = libInfo.sizes;
                                session.dataDir = applicationInfo.dataDir;
                                session.packageName = targetPackage;
                                session.scenario = scenario;
                                session.granularity = defaultGranularity;
                                session.configGranularity = configGranularity;
                                session.profileCount = profileCount;

                                byte[] depsBlock;
                                boolean depsReady;
                                try {
                                    // A non-empty depsBlock already on the session is reused;
                                    // otherwise a new one is computed. An IOException leaves
                                    // depsReady false, so configured also stays false.
                                    depsBlock = session.depsBlock;
                                    if (depsBlock == null || depsBlock.length == 0) {
                                        depsBlock = DepsBlockComputer.compute(context);
                                        session.depsBlock = depsBlock;
                                    }
                                    depsReady = true;
                                } catch (IOException e) {
                                    ProfileLog.error(SESSION_TAG, "Failed to compute deps block: %s", e.getMessage());
                                    depsBlock = null;
                                    depsReady = false;
                                }

                                if (depsReady) {
                                    // The ProfileFile ties scenario, data directory and deps block
                                    // together; its dir is the profile directory handled below.
                                    session.profileManager = new ProfileFile(scenario, session.dataDir, depsBlock);
                                    ProfileFile manager = session.profileManager;
                                    String targetPath = session.targetPath;
                                    File profileDir = manager.dir;
                                    File parentDir = profileDir.getParentFile();
                                    // Remove the legacy pageopt_mlock directory next to the profile directory.
                                    if (parentDir != null) {
                                        File legacyDir = AppUtils.childFile(parentDir, "pageopt_mlock");
                                        // Logs only when the delete fails and the directory still
                                        // exists, so a legacy directory that was never there
                                        // produces no message.
                                        if (!ProfileFile.deleteDirectory(legacyDir) && legacyDir.exists()) {
                                            ProfileLog.info("PageoptProfileMgr",
                                                    "Could not remove the legacy profile directory: %s", legacyDir);
                                        }
                                    }
                                    // Native cleanup runs only when the profile directory exists,
                                    // and it receives the deps block and scenario value. Every
                                    // native MemoryProfiler call in this class is preceded by
                                    // awaitLibSuperattic.
                                    if (profileDir.exists()) {
                                        String absolutePath = profileDir.getAbsolutePath();
                                        byte[] managerDeps = manager.depsBlock;
                                        int scenarioValue = manager.scenario.value;
                                        UffdLoader.awaitLibSuperattic();
                                        MemoryProfiler.nativeCleanUpProfiles(absolutePath, managerDeps,
                                                scenarioValue, targetPath);
                                    }
                                    // Configuration counts as done even when no profile directory
                                    // exists yet.
                                    configured = true;
                                }
                            }
                        }
                    }
                }

                if (!configured) {
                    ProfileLog.error(TAG, "Failed to configure profiler for: %s", matcher);
                    // Pre-increment counts this failure: a count of 0 or 1 becomes 1 or 2 and the
                    // loop continues, while 2 becomes 3, reaches the threshold and evicts the
                    // target.
                    if (++target.failures < FAILURE_EVICT_THRESHOLD) continue;
                    ProfileLog.info(TAG, "Evicting %s after %d begin failures", matcher, FAILURE_EVICT_THRESHOLD);
                    toRemove.add(target);
                    continue;
                }

                // Second locked phase: starts native profiling unless enough matching profiles
                // already exist.
                boolean ok = false;
                synchronized (session) {
                    if (session.targetPath != null && session.dataDir != null) {
                        boolean enoughProfiles = false;
                        if (session.profileManager != null) {
                            ProfileFile manager = session.profileManager;
                            String targetPath = session.targetPath;
                            File profileDir = manager.dir;
                            File[] profiles = ProfileFile.listProfiles(manager.scenario, profileDir, targetPath);
                            // When enough profiles exist, ok stays false, so this case also counts
                            // as a begin failure and the target moves toward eviction.
                            if (ProfileFile.countMatching(manager.depsBlock, profiles) >= session.profileCount) {
                                ProfileLog.info(SESSION_TAG,
                                        "Enough profiles already exist for %s, skipping collection",
                                        session.targetPath);
                                enoughProfiles = true;
                            }
                        }
                        if (!enoughProfiles) {
                            MemoryProfilerClient client = session.client;
                            if (client != null && client.profiling) {
                                ProfileLog.warn(SESSION_TAG, "Already profiling");
                            } else {
                                client = new MemoryProfilerClient();
                                session.client = client;
                                // The native profiler is named by mappingPath, falling back to
                                // targetPath when that is null.
                                String name = session.mappingPath;
                                if (name == null) {
                                    name = session.targetPath;
                                }
                                boolean profilingStarted = false;
                                // Both range arrays must be non-null to profile several ranges;
                                // otherwise the single range from rangeStart and rangeEnd is used.
                                if (session.rangeStarts != null && session.rangeEnds != null) {
                                    if (!client.profiling) {
                                        try {
                                            UffdLoader.awaitLibSuperattic();
                                            client.handle = MemoryProfiler.nativeStartProfilingInRanges(name,
                                                    session.packageName, session.rangeStarts, session.rangeEnds,
                                                    session.granularity, session.configGranularity);
                                            client.profiling = true;
                                            profilingStarted = true;
                                        } catch (MemoryProfilerException e) {
                                            ProfileLog.info(CLIENT_TAG, "Failed to start profiling in ranges: %s",
                                                    e.getMessage());
                                            // profiling is set only after the native call returns,
                                            // so on failure it is still false and only the handle
                                            // needs resetting.
                                            client.handle = 0L;
                                        }
                                    }
                                } else if (!client.profiling) {
                                    try {
                                        UffdLoader.awaitLibSuperattic();
                                        client.handle = MemoryProfiler.nativeStartProfiling(name,
                                                session.packageName, session.rangeStart, session.rangeEnd,
                                                session.granularity, session.configGranularity);
                                        client.profiling = true;
                                        profilingStarted = true;
                                    } catch (MemoryProfilerException e) {
                                        ProfileLog.info(CLIENT_TAG, "Failed to start profiling: %s", e.getMessage());
                                        client.handle = 0L;
                                        client.profiling = false;
                                    }
                                }
                                if (profilingStarted) {
                                    ProfileLog.info(SESSION_TAG, "Started profiling %s", session.targetPath);
                                    ok = true;
                                } else {
                                    ProfileLog.error(SESSION_TAG, "Failed to start profiling for %s",
                                            session.targetPath);
                                    // After a failed begin the session keeps no client.
                                    session.client = null;
                                }
                            }
                        }
                    } else {
                        ProfileLog.warn(SESSION_TAG, "Profiler not configured");
                    }
                }

                // The session is attached only here; end and abort act only on targets that have a
                // session.
                if (ok) {
                    target.session = session;
                    ProfileLog.info(TAG, "Armed %s for %s", scenario, matcher);
                } else {
                    ProfileLog.error(TAG, "Failed to start profiling for: %s", matcher);
                    if (++target.failures < FAILURE_EVICT_THRESHOLD) continue;
                    ProfileLog.info(TAG, "Evicting %s after %d begin failures", matcher, FAILURE_EVICT_THRESHOLD);
                    toRemove.add(target);
                }
            } catch (Throwable e) {
                // Any Throwable, including a native error, counts as a begin failure. The log
                // reads the matcher through target because the local variables may not be assigned
                // yet.
                ProfileLog.error(TAG, "Exception starting profiler for %s: %s",
                        target.config.matcher, e.getMessage());
                if (++target.failures < FAILURE_EVICT_THRESHOLD) continue;
                ProfileLog.info(TAG, "Evicting %s after %d begin failures",
                        target.config.matcher, FAILURE_EVICT_THRESHOLD);
                toRemove.add(target);
            }
        }
        // Targets are removed after the loop because removing from configs while iterating would
        // throw ConcurrentModificationException.
        configs.removeAll(toRemove);

        hasScenario(scenario);
    }

    /**
     * abort does not check initialized. Failures are not counted and the target stays in configs,
     * so a later start can arm it again. The finally block resets the handle and profiling flag
     * even when the native abort throws.
     */
    public static synchronized void abort(ProfileScenario scenario) {
        for (Iterator it = configs.iterator(); it.hasNext();) {
            PageProfileTarget target = (PageProfileTarget) it.next();
            if (target.scenario != scenario) continue;
            if (target.session == null) continue;

            try {
                ProfileLog.info(TAG, "Aborting %s for %s", scenario, target.config.matcher);
                PageProfileSession session = target.session;
                synchronized (session) {
                    MemoryProfilerClient client = session.client;
                    if (client != null && client.profiling) {
                        try {
                            long handle = client.handle;
                            UffdLoader.awaitLibSuperattic();
                            MemoryProfiler.nativeAbortProfiling(handle);
                        } catch (MemoryProfilerException e) {
                            ProfileLog.info(CLIENT_TAG, "Failed to stop profiling: %s", e.getMessage());
                        } finally {
                            client.handle = 0L;
                            client.profiling = false;
                        }
                        session.client = null;
                        ProfileLog.info(SESSION_TAG, "Abandoned profiling of %s", session.targetPath);
                    }
                }
                // A Throwable other than MemoryProfilerException jumps past this line, so the
                // target keeps its session.
                target.session = null;
            } catch (Throwable e) {
                ProfileLog.error(TAG, "Exception aborting profiler for %s: %s",
                        target.config.matcher, e.getMessage());
            }
        }
    }

    /**
     * A profile written with zero or more pages retires the target. Any other outcome detaches the
     * session and counts a failure, and the target is evicted at the threshold.
     */
    public static synchronized void end(ProfileScenario scenario) {
        if (!initialized) return;
        List toRemove = new ArrayList();
        for (Iterator it = configs.iterator(); it.hasNext();) {
            PageProfileTarget target = (PageProfileTarget) it.next();
            if (target.scenario != scenario) continue;
            if (target.session == null) continue;

            try {
                String matcher = target.config.matcher;
                ProfileLog.info(TAG, "Ending %s for %s", scenario, matcher);
                PageProfileSession session = target.session;
                boolean ok = false;
                synchronized (session) {
                    MemoryProfilerClient client = session.client;
                    if (client != null && client.profiling) {
                        String targetPath = session.targetPath;
                        if (targetPath != null && session.dataDir != null) {
                            // The output directory is the session's data directory plus
                            // /page_profiles, written with the deps block and scenario value taken
                            // from the session.
                            String profileDir = StringFormatter.concatTwo(session.dataDir, "/page_profiles");
                            byte[] depsBlock = session.depsBlock;
                            int scenarioValue = session.scenario.value;
                            int pages;
                            try {
                                long handle = client.handle;
                                UffdLoader.awaitLibSuperattic();
                                pages = MemoryProfiler.nativeStopProfilingAndWrite(handle, profileDir, depsBlock,
                                        scenarioValue, targetPath);
                            } catch (MemoryProfilerException e) {
                                ProfileLog.info(CLIENT_TAG, "Failed to stop profiling: %s", e.getMessage());
                                // -1 marks a failed stop; the finally block still clears the
                                // handle and profiling flag.
                                pages = -1;
                            } finally {
                                client.handle = 0L;
                                client.profiling = false;
                            }
                            session.client = null;
                            // Zero pages still counts as a written profile.
                            if (pages >= 0) {
                                ProfileLog.info(SESSION_TAG, "Profile written for %s, %d pages",
                                        session.targetPath, pages);
                                ok = true;
                            } else {
                                ProfileLog.error(SESSION_TAG, "Failed to write profile for %s", session.targetPath);
                            }
                        } else {
                            ProfileLog.error(SESSION_TAG, "Profiler not initialized");
                        }
                    } else {
                        ProfileLog.warn(SESSION_TAG, "Not profiling");
                    }
                }

                // A written profile retires the target.
                if (ok) {
                    toRemove.add(target);
                    continue;
                }

                // Detaching the session lets a later start arm this target again.
                target.session = null;
                if (++target.failures < FAILURE_EVICT_THRESHOLD) continue;
                ProfileLog.info(TAG, "Evicting %s after %d failures",
                        matcher, FAILURE_EVICT_THRESHOLD);
                toRemove.add(target);
            } catch (Throwable e) {
                ProfileLog.error(TAG, "Exception ending profiler for %s: %s",
                        target.config.matcher, e.getMessage());
                // On this path target.session stays set and eviction happens without the eviction
                // log.
                if (++target.failures < FAILURE_EVICT_THRESHOLD) continue;
                toRemove.add(target);
            }
        }
        configs.removeAll(toRemove);

        hasScenario(scenario);
    }

    /**
     * Returns every shared field to its pre-initialize state; configs is cleared without calling
     * abort on attached sessions.
     */
    public static synchronized void reset() {
        appContext = null;
        packageName = null;
        granularity = 0;
        configs.clear();
        initialized = false;
    }

    /**
     * Parses a top-level JSON array of objects; a non-object element makes getJSONObject throw,
     * and that propagates to the caller. scenario defaults to 0, granularity and dwell_ms are
     * clamped to zero or more (dwell_ms defaults to 30000), and profile_count is clamped to 1..10,
     * so 0 becomes 1 and 25 becomes 10.
     */
    public static List parseJsonConfig(String json) throws JSONException {
        List result = new ArrayList();
        JSONArray array = new JSONArray(json.trim());
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            int scenarioValue = entry.optInt("scenario", 0);
            ProfileScenario scenario = ProfileScenario.fromValue(scenarioValue);
            ProfileConfig config = null;
            try {
                // getString throws when matcher is missing; the catch below then skips only this
                // entry.
                String matcher = entry.getString("matcher");
                if (matcher == null || matcher.isEmpty()) {
                    ProfileLog.info(TAG, "Matcher is null or empty, skipping config");
                } else if (matcher.indexOf('/') >= 0) {
                    ProfileLog.info(TAG, "Matcher contains a path separator, skipping config: %s", matcher);
                } else {
                    int granularity = Math.max(0, entry.optInt("granularity", 0));
                    int dwellMs = Math.max(0, entry.optInt("dwell_ms", 30000));
                    int profileCount = entry.optInt("profile_count", 0);
                    if (profileCount < 1) profileCount = 1;
                    config = new ProfileConfig(matcher, granularity, dwellMs, Math.min(profileCount, 10));
                }
            } catch (JSONException e) {
                ProfileLog.info(TAG, "Error parsing config object: %s", e.getMessage());
                continue;
            }
            if (config == null) continue;
            // An entry whose scenario value maps to NONE is dropped after its config has been
            // parsed.
            if (scenario == ProfileScenario.NONE) continue;

            boolean firstForeground = scenario == ProfileScenario.COLDSTART
                    || scenario == ProfileScenario.FFWS;

            // COLDSTART and FFWS are the two halves of the first foreground
            // window; a matcher is kept for only one of them.
            if (firstForeground) {
                // The earlier entry wins and the scenario itself is not compared. For example,
                // COLDSTART libx.so followed by FFWS libx.so drops the FFWS entry, and a repeated
                // COLDSTART libx.so is dropped too; other scenarios may repeat a matcher.
                boolean alreadyConfigured = false;
                for (Iterator it = result.iterator(); it.hasNext();) {
                    PageProfileTarget existing = (PageProfileTarget) it.next();
                    if ((existing.scenario == ProfileScenario.COLDSTART || existing.scenario == ProfileScenario.FFWS)
                            && existing.config.matcher.equals(config.matcher)) {
                        alreadyConfigured = true;
                        break;
                    }
                }
                if (alreadyConfigured) {
                    ProfileLog.info(TAG,
                            "Skipping config: %s is already configured for the other half of the first foreground window",
                            config.matcher);
                    continue;
                }
            }

            result.add(new PageProfileTarget(config, scenario));
        }
        return result;
    }
}
