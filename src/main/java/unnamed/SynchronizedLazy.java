/*
 * Thread-safe lazy value. CommonUtils.INSTANCE marks "not yet computed". The first getValue runs
 * the supplier under a lock and stores its result.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazy<T> implements ValueHolder<T>, Serializable {

    public volatile Object value;

    public ResultSupplier<? extends T> initializer;

    public final Object lock;

    @Override
    public T getValue() {
        T current = (T) value;
        CommonUtils uninitialized = CommonUtils.INSTANCE;
        ResultSupplier<? extends T> supplier;
        // Fast path: once a value other than the sentinel is visible through the volatile field,
        // it is returned without locking.
        if (current != uninitialized) {
            return current;
        }
        synchronized (lock) {
            T locked = (T) value;
            // Re-checked under the lock so that two threads racing past the fast path run the
            // supplier only once.
            if (locked == uninitialized) {
                supplier = initializer;
                locked = supplier.getResult();
                value = locked;
                // The supplier is dropped after its single use so that it, and anything it
                // references, can be collected.
                initializer = null;
            }
            return locked;
        }
    }

    @Override
    public String toString() {
        String text;
        // Reports the value only if it has already been computed; otherwise a fixed message is
        // returned without triggering initialization.
        if (value != CommonUtils.INSTANCE) {
            text = String.valueOf(getValue());
        } else {
            text = "Lazy value not initialized yet.";
        }
        return text;
    }

    public SynchronizedLazy(ResultSupplier initializer) {
        this.initializer = initializer;
        value = CommonUtils.INSTANCE;
        lock = this;
    }

}
