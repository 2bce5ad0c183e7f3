// Stand-in for the host app's interface ItemStore as ItemCache and StatefulUICollection implement it (renamed:
// VideoHomeItemCollection's ItemStore is a different class).
package app.binding;

public interface KeyedItemStore {
}
