// Stand-in for the host app's class Insets: container insets with a background colour.
package app.binding;

public class Insets {
    public static final Insets NONE = new Insets(0);
    public final int backgroundColor;

    public Insets(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
