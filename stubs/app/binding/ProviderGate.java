// Stand-in for the host app's class app.binding.ProviderGate.
package app.binding;

import android.os.ConditionVariable;

public final class ProviderGate {
    public static final ConditionVariable gate = new ConditionVariable();
}
