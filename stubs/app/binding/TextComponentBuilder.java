// Stand-in for the host app's class TextComponentBuilder: builds a text component.
package app.binding;

import java.util.EnumMap;
import java.util.Map;

public class TextComponentBuilder extends ComponentBuilder {
    public TextSpecContent content;
    public TextStyle textStyle;
    public final Map<Spacing, Float> padding = new EnumMap<>(Spacing.class);

    public void setContent(TextSpecContent content) {
        this.content = content;
    }

    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public void setPadding(Spacing spacing, float value) {
        padding.put(spacing, value);
    }
}
