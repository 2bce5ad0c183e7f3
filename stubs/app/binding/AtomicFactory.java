// Stand-in for the host app's class AtomicFactory: counters and config tags.
package app.binding;

import java.util.concurrent.atomic.AtomicInteger;

public final class AtomicFactory {
    private AtomicFactory() {
    }

    public static AtomicInteger createCounter(int value) {
        return new AtomicInteger(value);
    }

    public static Object createTag(PlayerConfig config, int key) {
        return key;
    }
}
