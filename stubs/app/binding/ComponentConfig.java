// Stand-in for the host app's class ComponentConfig: the config prop of a controls menu.
package app.binding;

public class ComponentConfig {
    public boolean isEquivalentTo(ComponentConfig other) {
        return equals(other);
    }
}
