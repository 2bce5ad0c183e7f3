// Stand-in for the host app's interface VideoItem: a video item with a cache id.
package app.binding;

public interface VideoItem {
    String getCacheId();
}
