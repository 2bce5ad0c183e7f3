// Stand-in for the host app's class app.binding.StringSearch: index of a text from a position.
package app.binding;

import java.util.Locale;

public final class StringSearch {
    public static int indexOf(CharSequence text, String part, int from, boolean ignoreCase) {
        String whole = text.toString();
        return ignoreCase ? whole.toLowerCase(Locale.ROOT).indexOf(part.toLowerCase(Locale.ROOT), from) : whole.indexOf(part, from);
    }
}
