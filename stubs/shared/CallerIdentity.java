// Stand-in for the host app's caller identity type (what shared.CallerIdentities returns).
package shared;

import android.content.Intent;

public class CallerIdentity {
    public final Intent intent;
    public final int maxAgeMs;
    public final Object policy;

    public CallerIdentity(Intent intent, int maxAgeMs, Object policy) {
        this.intent = intent;
        this.maxAgeMs = maxAgeMs;
        this.policy = policy;
    }
}
