// Stand-in for the host app's class NavigationEntry: an observer entry with its kind and owner.
package app.binding;

public class NavigationEntry {
    public Object kind;
    public Object owner;

    public NavigationEntry(Object kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
