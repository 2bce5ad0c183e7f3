// Stand-in for the host app's class app.binding.RangeNode: a start and end index.
package app.binding;

public final class RangeNode {
    public final int startIndex;
    public final int endIndex;

    public RangeNode(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
