// Stand-in for the host app's class MobileConfigProvider: the app's config values.
package app.binding;

import com.facebook.mobileconfig.factory.MobileConfigUnsafeContext;

import java.util.HashMap;
import java.util.Map;

public final class MobileConfigProvider {
    /** Boolean config values by key; an unset key reads false. */
    public static final Map<Long, Boolean> values = new HashMap<>();
    private static final MobileConfigUnsafeContext INSTANCE = key -> Boolean.TRUE.equals(values.get(key));

    private static final MobileConfig CONFIG = new MobileConfig();

    private MobileConfigProvider() {
    }

    public static MobileConfig get() {
        return CONFIG;
    }

    public static Object instance() {
        return INSTANCE;
    }
}
