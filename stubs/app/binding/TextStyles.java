// Stand-in for the host app's class TextStyles: the style for a text appearance.
package app.binding;

public final class TextStyles {
    private TextStyles() {
    }

    public static Object forAppearance(TextBuilder text, TextAppearances appearance) {
        return appearance;
    }
}
