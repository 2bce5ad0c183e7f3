// Stand-in for the host app's class BackgroundStyles: gives insets a background colour.
package app.binding;

public final class BackgroundStyles {
    private BackgroundStyles() {
    }

    public static Insets withBackgroundColor(Insets insets, int color) {
        return new Insets(color);
    }
}
