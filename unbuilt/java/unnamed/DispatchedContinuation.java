/*
 * Wraps a continuation together with a dispatcher. resumeWith picks one of three routes: handing
 * itself to the dispatcher, queueing on the thread's active unconfined event loop, or resuming the
 * delegate inline on the current thread. For the first two routes, the pending state is stored in
 * _state and read back once by 讆, which resets the field to UNDEFINED. The volatile
 * reusable-continuation field is changed only through the static atomic updater, and CancelHandler
 * uses that same updater.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class DispatchedContinuation<T> extends DispatchedTask<T> implements CoroutineStackFrame, Continuation<T> {

    public final Continuation<T> continuation;
    public final BaseCoroutineDispatcher dispatcher;
    public final Object countOrElement;
    public Object _state;

    /**
     * newUpdater finds the field by its exact name string. Renaming the volatile field below
     * without updating this string makes class initialization fail.
     */
    public static final AtomicReferenceFieldUpdater 鷭 = AtomicReferenceFieldUpdater
            .newUpdater(DispatchedContinuation.class, Object.class, "_reusableCancellableContinuation$volatile");
    private volatile Object _reusableCancellableContinuation$volatile;

    public DispatchedContinuation(BaseCoroutineDispatcher dispatcher, ContinuationDelegate continuationImpl) {
        super(-1);
        this.dispatcher = dispatcher;
        this.continuation = (Continuation<T>) continuationImpl;
        this._state = SharedConstants.UNDEFINED;
        // Folds the context starting from 0 with CountThreadElements. The result is passed to
        // updateThreadContext on every inline resume.
        Object value = continuationImpl.getContext().fold(0, CountThreadElements.INSTANCE);
        this.countOrElement = value;
    }


    @Override
    public final String toString() {
        return "DispatchedContinuation[" + dispatcher + ", " + ActivityHelper2.toDebugString(continuation) + "]";
    }

    @Override
    public final Object 讆() {
        // Read-and-reset means a stored state is handed out once. A second call returns UNDEFINED.
        Object obj = this._state;
        this._state = SharedConstants.UNDEFINED;
        return obj;
    }

    @Override
    public final void 豅(Object state, CancellationException cause)
    {
        // Only CancelledWrapper states run their onCancellation function with the cause. Other
        // states are ignored.
        if ((state instanceof CancelledWrapper)) {
            ((CancelledWrapper)state).onCancellation.invoke(cause);
        }
    }

    @Override
    public final CoroutineContext getContext()
    {
        return continuation.getContext();
    }

    @Override
    public final CoroutineStackFrame getCallerFrame()
    {
        Continuation<T> delegate = continuation;
        boolean isFrame =  delegate instanceof CoroutineStackFrame;
        // Exposes the delegate as the caller frame only when it is itself a stack frame; otherwise
        // null.
        return isFrame ? (CoroutineStackFrame)delegate : null;
    }

    @Override
    public final Continuation<T> ァ()
    {
        return this;
    }

    @Override
    public final void resumeWith(Object result)
    {
        Continuation<T> delegate = continuation;
        CoroutineContext context = delegate.getContext();
        Throwable exception = Result.豅(result);
        Object state;
        // When Result.豅 yields null, the raw result becomes the state. Otherwise the exception is
        // wrapped in a ClosedCause with false.
        if (exception == null) {
            state = result;
        } else {
            state = new ClosedCause(exception, false);
        }

        BaseCoroutineDispatcher dispatcher = this.dispatcher;
        boolean dispatchNeeded =  dispatcher.isDispatchNeeded();
        if (dispatchNeeded) {
            // The state and resume mode 0 must be stored before dispatching, because the
            // dispatched task reads them when it runs.
            _state = state;
            resumeMode = 0;
            dispatcher.dispatch(context, this);
        } else {
            EventLoop eventLoop = ThreadLocalEventLoop.豅();
            boolean unconfinedActive =  eventLoop.isUnconfinedLoopActive();
            // With an unconfined loop already running on this thread, the continuation is queued
            // on that loop instead of being resumed here.
            if (unconfinedActive) {
                _state = state;
                resumeMode = 0;
                eventLoop.dispatchUnconfined(this);
            } else {
                // The use count raised here is lowered in the outer finally, so it stays balanced
                // even when resuming throws.
                eventLoop.incrementUseCount(true);

                try {
                    CoroutineContext delegateContext = delegate.getContext();
                    Object countOrElement = this.countOrElement;
                    // The delegate's thread context is installed for the inline resume and
                    // restored in the finally block, even if the delegate throws.
                    Object oldValue = ThreadContextKt.updateThreadContext(delegateContext, countOrElement);

                    try {
                        delegate .resumeWith(result);
                        VoidValue unit = VoidValue.INSTANCE;
                    } finally {
                        ThreadContextKt.restoreThreadContext(delegateContext, oldValue);
                    }

                    while(eventLoop.processUnconfinedEvent());
                } catch (Throwable e) {
                    // Anything thrown on the inline route is passed to 蠛 with null.
                    蠛(e, null);
                } finally {
                    eventLoop.decrementUseCount(true);
                }
            }
        }

    }

}
