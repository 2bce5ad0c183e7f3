// Stand-in for the host app's class SectionTree: the sections of a menu in order (A00).
package app.binding;

import java.util.ArrayList;
import java.util.List;

public class SectionTree {
    public final List<Object> A00 = new ArrayList<>();
}
