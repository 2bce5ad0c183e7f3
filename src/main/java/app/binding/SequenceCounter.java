/*
 * Keeps an AtomicLong counter that starts at the given value, plus that starting value itself.
 */
package app.binding;

import java.util.concurrent.atomic.AtomicLong;

public final class SequenceCounter {
    public final AtomicLong counter;
    public final long initialValue;

    public SequenceCounter(long initialValue) {
        this.initialValue = initialValue;
        this.counter = new AtomicLong(initialValue);
    }
}
