// Stand-in for the host app's class app.binding.NanoToMillis: a Function1 turning nanoseconds into milliseconds.
package app.binding;

import kotlin.jvm.functions.Function1;

public final class NanoToMillis implements Function1<Number, Long> {
    public static final NanoToMillis INSTANCE = new NanoToMillis();

    @Override
    public Long invoke(Number nanos) {
        return nanos.longValue() / 1000000L;
    }
}
