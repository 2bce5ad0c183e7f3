/*
 * Runs the initializer once, on the first getValue, and caches the result in a volatile field for
 * later calls. UninitializedValue.INSTANCE marks the state before the value is computed. The
 * object uses itself as the lock, and the value is re-checked inside the lock so that concurrent
 * first callers run the initializer only once.
 */
package app.binding;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class SynchronizedLazy implements Lazy, Serializable {
    public Function0 initializer;
    public volatile Object _value;
    public final Object lock;

    @Override
    public final Object getValue() {
        final Object currentValue = this._value;
        final Object uninitializedValue = UninitializedValue.INSTANCE;
        if (currentValue == uninitializedValue) {
            Object value;
            // Double-checked initialization under the lock.
            synchronized (this.lock) {
                value = this._value;
                if (value == uninitializedValue) {
                    Function0 initializer = this.initializer;
                    if (initializer == null) {
                        Preconditions.checkNotNull(initializer);
                        throw ErrorFactory.createAndThrow();
                    }
                    value = initializer.invoke();
                    this._value = value;
                    // Dropping the initializer after use releases whatever it references.
                    this.initializer = null;
                }
            }
            return value;
        } else {
            return currentValue;
        }
    }

    @Override
    public final boolean isInitialized() {
        return this._value != UninitializedValue.INSTANCE;
    }

    @Override
    public final String toString() {
        // Checks the state first, so toString never triggers initialization.
        if (this.isInitialized()) {
            return String.valueOf(this.getValue());
        } else {
            return "Lazy value not initialized yet.";
        }
    }

    /**
     * Java serialization calls this to write a SerializedValue holding the computed value.
     * Serializing a lazy that has not been initialized therefore runs the initializer first.
     */
    private final Object writeReplace() {
        final Object value = this.getValue();
        return new SerializedValue(value);
    }

    public SynchronizedLazy(final Function0 initializer) {
        this.initializer = initializer;
        this._value = UninitializedValue.INSTANCE;
        this.lock = this;
    }
}
