// Stand-in for the host app's interface KeyExtractor: the key an item is cached under.
package app.binding;

public interface KeyExtractor {
    String extractKey(Object item);
}
