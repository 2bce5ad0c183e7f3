// Stand-in for the host app's class TextSpecContent: text content from a spec.
package app.binding;

public class TextSpecContent {
    public final TextSpec spec;

    public TextSpecContent(TextSpec spec) {
        this.spec = spec;
    }
}
