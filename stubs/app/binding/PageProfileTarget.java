// Stand-in for the host app's class app.binding.PageProfileTarget: a configured target, its armed session and failure count.
package app.binding;

public final class PageProfileTarget {
    public final ProfileConfig config;
    public final ProfileScenario scenario;
    public PageProfileSession session;
    public int failures;

    public PageProfileTarget(ProfileConfig config, ProfileScenario scenario) {
        this.config = config;
        this.scenario = scenario;
    }
}
