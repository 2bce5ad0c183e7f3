// Stand-in for the host app's class PlayerConfig: the video home config values.
package app.binding;

import java.util.HashMap;
import java.util.Map;

public class PlayerConfig {
    public boolean active;
    public boolean valid;
    /** Values by key; an unset int reads 0 and an unset boolean false. */
    public final Map<Object, Object> values = new HashMap<>();
    public final CachedFlag cachedFlag = new CachedFlag();

    public boolean isActive() {
        return active;
    }

    public static boolean isValid(PlayerConfig config) {
        return config.valid;
    }

    public static int getInt(PlayerConfig config, Object key, Object fallbackKey) {
        Object value = config.values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static boolean getBool(PlayerConfig config, Object key, int fallback) {
        return Boolean.TRUE.equals(config.values.get(key));
    }

    public static boolean getBoolValue(PlayerConfig config, Object tag, int fallback) {
        return Boolean.TRUE.equals(config.values.get(tag));
    }

    public static CachedFlag getCachedFlag(PlayerConfig config) {
        return config.cachedFlag;
    }
}
