// Stand-in for the host app's class shared.CallerIdentities: identifies the app that binds a service.
package shared;

import android.app.Service;
import android.content.Intent;

public final class CallerIdentities {
    private CallerIdentities() {
    }

    public static CallerIdentity getCallerAppIdentity(Service service, Intent intent, Object extra, int maxAgeMs,
            Object policy, boolean strict) {
        return new CallerIdentity(intent, maxAgeMs, policy);
    }
}
