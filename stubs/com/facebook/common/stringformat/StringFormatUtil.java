// Stand-in for the host app's class com.facebook.common.stringformat.StringFormatUtil: formatting independent of the locale.
package com.facebook.common.stringformat;

import java.util.Locale;

public final class StringFormatUtil {
    public static String formatStrLocaleSafe(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
