// Stand-in for the host app's interface PrimaryKeyExtractor: keys of CSR items.
package app.binding;

public interface PrimaryKeyExtractor extends KeyExtractor {
    String primaryKey(Object item);

    String cacheId(Object item);

    boolean countsAsNew(int size, Object item);
}
