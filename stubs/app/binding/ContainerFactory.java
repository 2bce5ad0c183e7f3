// Stand-in for the host app's class ContainerFactory: creates a row container from its insets and style.
package app.binding;

public final class ContainerFactory {
    private ContainerFactory() {
    }

    public static Object[] create(Insets insets, Object a, Object b, Object style, Object c, Object d, Object e,
            Object f, Object g, Object h) {
        return new Object[] {insets, style};
    }
}
