// Stand-in for the host app's interface FeedUnit: a unit of the news feed.
package app.binding;

public interface FeedUnit {
    String getUnitId();
}
