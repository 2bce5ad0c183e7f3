// Stand-in for the host app's class app.binding.Messages: string and path joining helpers.
package app.binding;

import java.io.File;

public final class Messages {
    public static File pathFile(String base, String suffix) {
        return new File(base + suffix);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String joinTexts(String first, String second) {
        return first + second;
    }

    public static String joinInt(String text, int value) {
        return text + value;
    }

    public static String joinFourTexts(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }
}
