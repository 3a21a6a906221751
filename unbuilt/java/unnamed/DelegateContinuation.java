/*
 * Hands a coroutine's result to the wrapped continuation in one of two ways. resumeDelegate
 * resumes it directly. resumeWith2 first passes it through CoroutineSingletons.intercepted and
 * then resumes it through the cancellable path. Both wrap the raw result with
 * ActivityHelper2.wrapException first.
 */
package unnamed;

/**
 * A coroutine that passes its results on to {@link #delegate}.
 */
public class DelegateContinuation<T> extends AbstractCoroutine<T> implements CoroutineStackFrame {

    public final Continuation2<T> delegate;

    public DelegateContinuation(Continuation2<? super T> delegate, CoroutineContext coroutineContext) {
        super(coroutineContext, true);
        this.delegate = (Continuation2<T>) delegate;
    }

    @Override
    public void resumeDelegate(Object obj) {
        delegate.resumeWith(ActivityHelper2.wrapException(obj));
    }

    /**
     * Exposes the delegate as the caller frame only when it is itself a CoroutineStackFrame;
     * otherwise it returns null.
     */
    @Override
    public final CoroutineStackFrame getCallerFrame() {
        Continuation2<T> delegate = this.delegate;
        return (delegate instanceof CoroutineStackFrame) ? (CoroutineStackFrame) delegate : null;
    }

    @Override
    public final boolean isResumable() {
        return true;
    }

    @Override
    public void resumeWith2(Object result) {
        DelegateContinuation delegateContinuation = DelegateContinuation.this;
        Continuation2 continuation2 = CoroutineSingletons.intercepted(delegateContinuation.delegate);
        CoroutineSingletons.resumeCancellableWith(continuation2, ActivityHelper2.wrapException(result), null);
    }
}
