// Stand-in for the host app's class app.binding.ReceiverGate.
package app.binding;

import android.os.ConditionVariable;

public final class ReceiverGate {
    public static final ConditionVariable gate = new ConditionVariable();
}
