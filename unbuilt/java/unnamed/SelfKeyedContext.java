/*
 * Implements a coroutine context made of this one element, which is also the key that finds it.
 */
package unnamed;

/**
 * Coroutine context element that serves as its own key.
 */
public final class SelfKeyedContext implements
        CoroutineContext.Element, CoroutineContext.Key<SelfKeyedContext> {

    public static final SelfKeyedContext INSTANCE = new SelfKeyedContext();

    /**
     * A single element folds once: op is applied to initial and this.
     */
    @Override public final <R> R fold(R initial, BinaryCallable<? super R, ? super CoroutineContext.Element, ? extends R> op) {
        return op.invoke(initial, this);
    }

    @Override public final <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        // Only this exact instance as key matches; every other key yields null.
        return key == this ? (E) this : null;
    }

    @Override public final CoroutineContext.Key<?> getKey() { return this; }

    @Override public final CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        // Removing its own key leaves the empty context; any other key leaves it unchanged.
        return key == this ? EmptyContext.INSTANCE : this;
    }

    @Override public final CoroutineContext plus(CoroutineContext other) {
        return CoroutineContext.DefaultImpls.plus(this, other);
    }
}
