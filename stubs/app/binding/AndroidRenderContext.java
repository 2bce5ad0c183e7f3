// Stand-in for the host app's class AndroidRenderContext: a render context with Android resources.
package app.binding;

import android.content.res.Resources;

public class AndroidRenderContext extends RenderContext {
    public final Resources resources;

    public AndroidRenderContext(Resources resources) {
        this.resources = resources;
    }
}
