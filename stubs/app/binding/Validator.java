// Stand-in for the host app's class Validator: checks the props of a controls menu.
package app.binding;

import com.facebook.common.callercontext.CallerContext;

public final class Validator {
    private Validator() {
    }

    public static void validate(RenderContext renderContext, CallerContext callerContext, MenuModel model,
            ComponentConfig config) {
    }
}
