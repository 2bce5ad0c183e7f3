// Stand-in for the host app's feed fetch request: whether the user asked for it, and its cause.
package app.binding;

public class FetchFeedRequest {
    public final boolean isManual;
    public final String fetchFeedCauseName;

    public FetchFeedRequest(boolean isManual, String fetchFeedCauseName) {
        this.isManual = isManual;
        this.fetchFeedCauseName = fetchFeedCauseName;
    }
}
