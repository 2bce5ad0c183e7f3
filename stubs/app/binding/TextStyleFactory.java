// Stand-in for the host app's class TextStyleFactory: creates default text styles.
package app.binding;

public final class TextStyleFactory {
    private TextStyleFactory() {
    }

    public static TextStyle defaults() {
        return new TextStyle();
    }
}
