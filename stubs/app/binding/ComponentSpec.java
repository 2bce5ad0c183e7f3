// Stand-in for the host app's class ComponentSpec: the base of rendered components, named at construction.
package app.binding;

public class ComponentSpec {
    private final String simpleName;

    public ComponentSpec(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getSimpleName() {
        return simpleName;
    }
}
