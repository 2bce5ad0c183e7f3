// Stand-in for the host app's class MenuFlags: the set of flags of a controls menu.
package app.binding;

import java.util.Set;

public class MenuFlags {
    public final Set<MenuFlag> values;

    public MenuFlags(Set<MenuFlag> values) {
        this.values = values;
    }
}
