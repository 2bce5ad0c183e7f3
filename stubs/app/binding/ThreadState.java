// Stand-in for the host app's enum app.binding.ThreadState: the declaration order is the one MainThreadSampler's ordinal branches count by.
package app.binding;

import java.util.Arrays;
import java.util.List;

public enum ThreadState {
    RUNNING(0),
    UNINTERRUPTIBLE(1),
    SLEEPING(2),
    OTHER(3);

    public static final List<ThreadState> BY_CODE = Arrays.asList(values());

    public final int id;

    ThreadState(int id) {
        this.id = id;
    }
}
