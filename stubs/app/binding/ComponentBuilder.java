// Stand-in for the host app's class ComponentBuilder: builds a component; static text-block helpers.
package app.binding;

import com.facebook.common.callercontext.CallerContext;

import java.util.ArrayList;

public class ComponentBuilder {
    public ComponentSpec build(CallerContext callerContext) {
        return new ComponentSpec("Text");
    }

    public static TextBuilder newText(RenderContext renderContext) {
        return new TextBuilder();
    }

    public static TextBuilder newTextOf(RenderContext renderContext, CharSequence text) {
        TextBuilder builder = new TextBuilder();
        builder.spannable = text;
        return builder;
    }

    public static void attachLayout(Object layout, TextBuilder text, Object style) {
        text.style = style;
    }

    public static void collect(TextBuilder text, ArrayList rows) {
        rows.add(text);
    }

    public static void setTextAppearance(TextBuilder text, TextAppearances appearance) {
        text.style = appearance;
    }
}
