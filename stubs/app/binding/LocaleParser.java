// Stand-in for the host app's class LocaleParser: turns a stored locale string such as fr_FR into a Locale.
package app.binding;

import java.util.Locale;

public final class LocaleParser {
    private LocaleParser() {
    }

    public static Locale parse(String value) {
        String[] parts = value.split("_", 3);
        return parts.length == 1 ? new Locale(parts[0]) : new Locale(parts[0], parts[1]);
    }
}
