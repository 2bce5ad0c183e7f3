// Stand-in for the host app's interface PlayerAdapter: the video player's config and behaviour name.
package app.binding;

public interface PlayerAdapter {
    PlayerConfig getConfig();

    String getBehaviorName();
}
