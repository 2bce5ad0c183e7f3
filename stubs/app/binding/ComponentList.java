// Stand-in for the host app's class ComponentList: a column of components (A05 holds the children).
package app.binding;

import java.util.ArrayList;
import java.util.List;

public class ComponentList implements ListBuilder {
    public List<Object> A05 = new ArrayList<>();
    public FooterSpec footer;

    public void add(ComponentSpec component) {
        A05.add(component);
    }

    @Override
    public void setFooter(FooterSpec footer) {
        this.footer = footer;
    }
}
