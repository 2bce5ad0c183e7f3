// Stand-in for the host app's interface Lazy: a value made on first use.
package app.binding;

public interface Lazy {
    Object getValue();

    boolean isInitialized();
}
