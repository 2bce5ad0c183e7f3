// Stand-in for the host app's class Components: creates text components.
package app.binding;

public final class Components {
    private Components() {
    }

    public static TextComponentBuilder createText(RenderContext renderContext) {
        return new TextComponentBuilder();
    }
}
