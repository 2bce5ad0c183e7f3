// Stand-in for the host app's class ConfigKeys: config keys by number.
package app.binding;

public final class ConfigKeys {
    private ConfigKeys() {
    }

    public static Object keyFor(PlayerConfig config, int key) {
        return key;
    }
}
