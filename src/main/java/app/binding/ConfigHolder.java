/*
 * Pairs a RangeNode built from a start and end index with a mutable boolean flag.
 */
package app.binding;

public final class ConfigHolder {
    public final RangeNode node;
    public boolean flag;

    public ConfigHolder(int startIndex, int endIndex) {
        node = new RangeNode(startIndex, endIndex);
    }
}
