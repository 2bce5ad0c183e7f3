// Stand-in for the host app's class TextBuilder: a text block of a header row.
package app.binding;

import java.util.EnumMap;
import java.util.Map;

public class TextBuilder {
    public CharSequence spannable;
    public Object style;
    public final Map<Spacing, Float> padding = new EnumMap<>(Spacing.class);

    public void setPadding(Spacing spacing, float value) {
        padding.put(spacing, value);
    }
}
