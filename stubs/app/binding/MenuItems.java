// Stand-in for the host app's class MenuItems: a group of control entries.
package app.binding;

import com.facebook.common.callercontext.CallerContext;

import java.util.List;

public class MenuItems {
    public final List entries;

    public MenuItems(List entries) {
        this.entries = entries;
    }

    public static MenuItems create(CallerContext callerContext, MenuModel model, ComponentConfig config,
            RenderContext renderContext, List entries) {
        return new MenuItems(entries);
    }
}
