// Stand-in for the host app's class app.binding.IntUtils: append and hash helpers.
package app.binding;

public final class IntUtils {
    public static String appendIntAndBuild(String text, StringBuilder builder, int value) {
        return builder.append(text).append(value).toString();
    }

    public static StringBuilder appendAroundInt(String before, String after, StringBuilder builder, int value) {
        return builder.append(before).append(value).append(after);
    }

    public static StringBuilder appendThree(String s1, String s2, String s3, StringBuilder builder) {
        return builder.append(s1).append(s2).append(s3);
    }

    public static String appendLongAndBuild(String text, StringBuilder builder, long value) {
        return builder.append(text).append(value).toString();
    }

    /**
     * Adds Long.hashCode(value) to partial; int overflow wraps silently.
     */
    public static int combineHash(long value, int partial) {
        return partial + Long.hashCode(value);
    }

    public static boolean toBoolean(int value) {
        return value != 0;
    }

    public static int hashLong(long value) {
        return Long.hashCode(value);
    }

    /**
     * In this stub a null argument throws NullPointerException.
     */
    public static boolean sameClass(Object a, Object b) {
        return a.getClass() == b.getClass();
    }

    public static String closeBrace(String text) {
        return text + "}";
    }
}
