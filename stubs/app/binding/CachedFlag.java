// Stand-in for the host app's class CachedFlag: a gate value resolved once.
package app.binding;

public class CachedFlag {
    public boolean resolved;
    public boolean value;
    public Object source;
}
