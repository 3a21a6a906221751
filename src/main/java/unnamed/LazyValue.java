/*
 * Computes a value on first use: CommonUtils.INSTANCE in value marks it as unset, and getValue
 * then runs the initializer, caches the result and drops the initializer so it runs once.
 */
package unnamed;

import java.io.Serializable;

public final class LazyValue<T> implements ValueHolder<T>, Serializable {
    public ResultSupplier<? extends T> initializer;
    public Object value;

    @Override
    public T getValue() {
        if (value == CommonUtils.INSTANCE) {
            value = initializer.getResult();
            initializer = null;
        }
        return (T) value;
    }

    @Override
    public String toString() {
        // Only an already computed value is printed, so toString never runs the initializer.
        if (value != CommonUtils.INSTANCE) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
