// Stand-in for the host app's class app.binding.GamesStats: accumulated games time.
package app.binding;

public final class GamesStats {
    public long gamesActiveDuration;

    public GamesStats(int gamesActiveDuration) {
        this.gamesActiveDuration = gamesActiveDuration;
    }
}
