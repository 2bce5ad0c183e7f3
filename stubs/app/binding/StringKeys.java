// Stand-in for the host app's class StringKeys: event field names by number.
package app.binding;

public final class StringKeys {
    private StringKeys() {
    }

    public static String lookup(int key) {
        return String.valueOf(key);
    }
}
