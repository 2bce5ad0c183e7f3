// Stand-in for the host app's class DefaultFunction: a default no-argument function.
package app.binding;

import kotlin.jvm.functions.Function0;

public final class DefaultFunction implements Function0 {
    public final int kind;

    public DefaultFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return null;
    }
}
