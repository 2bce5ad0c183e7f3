// Stand-in for the host app's feed clear reason: why a feed store is about to be cleared.
package app.binding;

public class FeedClearReason {
    public final String stringValue;

    public FeedClearReason(String stringValue) {
        this.stringValue = stringValue;
    }
}
