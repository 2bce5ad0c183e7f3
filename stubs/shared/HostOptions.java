// Stand-in for the host app's class shared.HostOptions: the options of a hosted service.
package shared;

import android.app.Service;

import java.util.Map;
import java.util.Set;

public class HostOptions {
    public final Map allowlists;
    public final Set<String> flagNames;
    public final long flags;
    public final Object identityPolicy;
    public CallerIdentity appliedIdentity;
    public static HostOptions applied;

    public HostOptions(Map allowlists, Set<String> flagNames, long flags, Object identityPolicy) {
        this.allowlists = allowlists;
        this.flagNames = flagNames;
        this.flags = flags;
        this.identityPolicy = identityPolicy;
    }

    public boolean hasFlag(long flag) {
        return (flags & flag) != 0;
    }

    public static void apply(Service service, Object extra, CallerIdentity identity, HostOptions options) {
        options.appliedIdentity = identity;
        applied = options;
    }
}
