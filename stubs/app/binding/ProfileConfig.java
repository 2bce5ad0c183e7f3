// Stand-in for the host app's class app.binding.ProfileConfig: one profiling target's settings.
package app.binding;

public final class ProfileConfig {
    public final String matcher;
    public final int granularity;
    public final int dwellMs;
    public final int profileCount;

    public ProfileConfig(String matcher, int granularity, int dwellMs, int profileCount) {
        this.matcher = matcher;
        this.granularity = granularity;
        this.dwellMs = dwellMs;
        this.profileCount = profileCount;
    }
}
