/*
 * Attaches a throwable to a context without changing how the context behaves. fold, get, plus and
 * minusKey all go to the wrapped context, and what plus and minusKey return is the wrapped
 * context's own result, without the exception.
 */
package unnamed;

public final class ExceptionContext implements CoroutineContext {

    public final CoroutineContext delegate;

    public final Throwable exception;

    public ExceptionContext(CoroutineContext context, Throwable e) {
        exception = e;
        delegate = context;
    }

    @Override
    public final <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
        return delegate.fold(initial, operation);
    }

    @Override
    public final CoroutineContext minusKey(Key<?> key) {
        return delegate.minusKey(key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return delegate.plus(context);
    }

    @Override
    public final <E extends Element> E get(Key<E> key) {
        return delegate.get(key);
    }
}
