// Stand-in for the host app's class TextSpecBase: a text spec's text.
package app.binding;

public class TextSpecBase {
    public String text;
}
