// Stand-in for the host app's class app.binding.StringUtils: string helpers.
package app.binding;

public final class StringUtils {
    public static boolean startsWith(String value, String prefix, boolean ignoreCase) {
        return value.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}
