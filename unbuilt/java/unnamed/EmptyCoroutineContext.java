/*
 * Context with no elements, shared as INSTANCE. get returns null, fold returns the initial value
 * untouched, minusKey returns this context itself, and plus returns the other context.
 */
package unnamed;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {

    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public final <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
        return initial;
    }

    @Override
    public final CoroutineContext minusKey(Key<?> key) {
        return this;
    }

    /**
     * The empty context is the identity for plus, so the argument comes back as is.
     */
    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return context;
    }

    @Override
    public final <E extends Element> E get(Key<E> key) {
        return null;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
