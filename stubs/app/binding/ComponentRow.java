// Stand-in for the host app's class ComponentRow: a menu row around a container.
package app.binding;

import java.util.ArrayList;

public class ComponentRow extends ComponentSpec {
    public final Object content;
    public final ArrayList rows;

    public ComponentRow(Object content, Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h,
            ArrayList rows, boolean flag) {
        super("ComponentRow");
        this.content = content;
        this.rows = rows;
    }
}
