// Stand-in for the host app's class app.binding.SoSourceList: the entries of a library source, in order.
package app.binding;

public final class SoSourceList {
    public final SoSourceEntry[] entries;

    public SoSourceList(SoSourceEntry... entries) {
        this.entries = entries;
    }
}
