// Stand-in for the host app's class TextRow: a menu row of text blocks.
package app.binding;

import java.util.ArrayList;

public class TextRow extends ComponentSpec {
    public final Insets insets;
    public final ArrayList rows;

    public TextRow(Insets insets, Object a, Object b, Object c, Object d, Object e, Object f, Object g, ArrayList rows,
            boolean flag) {
        super("TextRow");
        this.insets = insets;
        this.rows = rows;
    }
}
