// Stand-in for the host app's class Colors: the neutral colour style.
package app.binding;

public final class Colors {
    public static final Colors NEUTRAL = new Colors();

    public static Colors neutral() {
        return NEUTRAL;
    }
}
