// Stand-in for the host app's class app.binding.ServiceGate.
package app.binding;

import android.os.ConditionVariable;

public final class ServiceGate {
    public static final ConditionVariable gate = new ConditionVariable();
}
