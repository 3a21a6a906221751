/*
 * Base for coroutine dispatchers that sit in a CoroutineContext under Dispatcher.Key. Looking up
 * that key returns the dispatcher itself, and removing it leaves an empty context. Subclasses
 * supply dispatch, and dispatchYield, createRequest and handle build on it, wrapping continuations
 * in DispatchedContinuation and releasing them afterwards.
 */
package unnamed;

public abstract class BaseCoroutineDispatcher extends AbstractContextElement implements Dispatcher {
    public BaseCoroutineDispatcher() {
        super(Dispatcher.Key.INSTANCE);
    }

    @Override
    public final <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        if (key instanceof BoundedElementBase) {
            BoundedElementBase element = (BoundedElementBase) key;
            CoroutineContext.Key<?> ownKey = getKey();
            if (ownKey == element || ownKey == null) {
                // never reached: no key of this kind exists
                throw null;
            }
            return null;
        }
        if (Dispatcher.Key.INSTANCE == key) {
            @SuppressWarnings("unchecked")
            E self = (E) this;
            return self;
        }
        return null;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        if (key instanceof BoundedElementBase) {
            BoundedElementBase element = (BoundedElementBase) key;
            CoroutineContext.Key<?> ownKey = getKey();
            if (ownKey == element || ownKey == null) {
                // never reached: no key of this kind exists
                throw null;
            }
            return this;
        }
        return Dispatcher.Key.INSTANCE == key ? EmptyCoroutineContext.INSTANCE : this;
    }

    /**
     * False only for UnconfinedDispatcher; every other subclass reports that a dispatch is needed.
     */
    public boolean isDispatchNeeded() {
        return !(this instanceof UnconfinedDispatcher);
    }

    /**
     * Defaults to a plain dispatch; subclasses may override it.
     */
    public void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        dispatch(coroutineContext, runnable);
    }

    /**
     * Each request wraps the continuation in a new DispatchedContinuation bound to this
     * dispatcher.
     */
    @Override
    public final DispatchedContinuation createRequest(ContinuationDelegate continuationDelegate) {
        return new DispatchedContinuation<>(this, continuationDelegate);
    }

    /**
     * Busy-waits while the continuation's reusable slot holds REUSABLE_CLAIMED, then releases the
     * DeferredValue left in that slot, if there is one.
     */
    @Override
    public final void handle(Continuation2<?> continuation2) {
        DispatchedContinuation dispatchedContinuation = (DispatchedContinuation) continuation2;
        do {
            ;
        } while (DispatchedContinuation.reusableUpdater.get(dispatchedContinuation) == CoroutineSingletons.REUSABLE_CLAIMED);
        Object obj = DispatchedContinuation.reusableUpdater.get(dispatchedContinuation);
        DeferredValue deferredValue = obj instanceof DeferredValue ? (DeferredValue) obj : null;
        if (deferredValue != null) {
            deferredValue.release();
        }
    }

    /**
     * Gives the simple class name, an @, and the value of ActivityHelper2.hexIdentityHash for this
     * object.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + ActivityHelper2.hexIdentityHash(this);
    }

    public abstract void dispatch(CoroutineContext coroutineContext, Runnable runnable);
}
