// Stand-in for the host app's class ItemLock: the lock object of a video home collection.
package app.binding;

public final class ItemLock {
    public final boolean fair;

    public ItemLock(boolean fair) {
        this.fair = fair;
    }
}
