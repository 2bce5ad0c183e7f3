// Stand-in for the host app's class app.binding.EarlyInitGates.
package app.binding;

import android.os.ConditionVariable;

import java.util.concurrent.atomic.AtomicBoolean;

public final class EarlyInitGates {
    public static final AtomicBoolean providersFlag = new AtomicBoolean();
    public static final AtomicBoolean servicesFlag = new AtomicBoolean();
    public static final ConditionVariable providersGate = new ConditionVariable();
    public static final ConditionVariable servicesGate = new ConditionVariable();
}
