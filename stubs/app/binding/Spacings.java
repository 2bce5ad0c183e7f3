// Stand-in for the host app's class Spacings: the empty spacing style.
package app.binding;

public final class Spacings {
    public static final Spacings NONE = new Spacings();

    public static Spacings none() {
        return NONE;
    }
}
