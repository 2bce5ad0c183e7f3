// Stand-in for the host app's class app.binding.LogLineFormatter: turns a log entry into its line.
package app.binding;

import kotlin.jvm.functions.Function1;

public class LogLineFormatter implements Function1<Object, CharSequence> {
    public final int kind;

    public LogLineFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Object entry) {
        return String.valueOf(entry);
    }
}
