/*
 * A singleton that adds elapsed active time to stats. The elapsed time is the clock's current time
 * minus activeStart. An activeStart of zero means no interval is open, so nothing is added then,
 * and activeStart is reset to zero after each addition.
 */
package app.binding;

import com.facebook.common.time.RealtimeSinceBootClock;

public final class GamesDurationTracker {
    public static final GamesDurationTracker INSTANCE = new GamesDurationTracker();
    public long sessionStart;
    public long sessionEnd;
    public long activeStart;
    public MonotonicClock clock = RealtimeSinceBootClock.A00;
    public GamesStats stats = new GamesStats(0);

    public final synchronized void accumulateGamesActiveTime() {
        if (activeStart > 0L) {
            stats.gamesActiveDuration += clock.now() - activeStart;
            activeStart = 0L;
        }
    }

    public final void reset() {
        stats = new GamesStats(0);
    }

    public final void setMonotonicClock(MonotonicClock value) {
        Preconditions.checkNotNullParameter(value, 0);
        clock = value;
    }
}
