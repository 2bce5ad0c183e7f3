// Stand-in for the host app's class shared.HostOptionsBuilder: collects the options of a hosted service.
package shared;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class HostOptionsBuilder {
    public final Map allowlists = new HashMap();
    public final Set<String> flagNames = new LinkedHashSet<>();
    public long flags;
    public Object identityPolicy;

    public void addFlag(String name) {
        flagNames.add(name);
        if ("HELIUM_SANDBOXED_SERVICE".equals(name)) {
            flags |= 16L;
        }
    }

    public HostOptions build() {
        return new HostOptions(allowlists, flagNames, flags, identityPolicy);
    }
}
