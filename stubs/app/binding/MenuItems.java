// Stand-in for the host app's class MenuItems: the menu-item components of a group of control entries.
package app.binding;

import com.facebook.common.callercontext.CallerContext;

import java.util.ArrayList;
import java.util.List;

public class MenuItems {
    public final List<ComponentSpec> components = new ArrayList<>();

    public static MenuItems create(CallerContext callerContext, MenuModel model, ComponentConfig config,
            RenderContext renderContext, List entries) {
        MenuItems items = new MenuItems();
        for (Object entry : entries) {
            items.components.add(ItemFactory.create(callerContext, ((MenuItemEntry) entry).payload(), model, renderContext, config));
        }
        return items;
    }
}
