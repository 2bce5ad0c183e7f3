// Stand-in for the host app's class TextStyle: alignment and locale of a text.
package app.binding;

import java.util.Locale;

public class TextStyle {
    public Alignment alignment;
    public Locale locale;
}
