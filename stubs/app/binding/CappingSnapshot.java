// Stand-in for the host app's class CappingSnapshot: the focused item before a cap.
package app.binding;

public final class CappingSnapshot {
    public final String cacheId;
    public final int focusedIndex;
    public final int expectedIndex;
    public final int sizeBefore;
    public final int itemsRemoved;
    public final int excludedCount;

    public CappingSnapshot(String cacheId, int focusedIndex, int expectedIndex, int sizeBefore, int itemsRemoved,
            int excludedCount) {
        this.cacheId = cacheId;
        this.focusedIndex = focusedIndex;
        this.expectedIndex = expectedIndex;
        this.sizeBefore = sizeBefore;
        this.itemsRemoved = itemsRemoved;
        this.excludedCount = excludedCount;
    }
}
