// Stand-in for the host app's class app.binding.NanoClock: a Function0 giving the monotonic time in nanoseconds.
package app.binding;

import kotlin.jvm.functions.Function0;

public final class NanoClock implements Function0<Long> {
    public static final NanoClock INSTANCE = new NanoClock();

    @Override
    public Long invoke() {
        return System.nanoTime();
    }
}
