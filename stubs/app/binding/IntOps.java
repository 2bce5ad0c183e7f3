// Stand-in for the host app's class IntOps: int operators.
package app.binding;

import java.util.function.IntBinaryOperator;

public final class IntOps {
    public static final IntBinaryOperator MAX = Math::max;

    private IntOps() {
    }
}
