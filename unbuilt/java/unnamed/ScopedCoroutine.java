/*
 * Coroutine whose context always carries ContextKey.INSTANCE and which installs and later restores
 * thread-context elements around resuming its delegate. A per-thread pair of context and saved
 * state records a pending restore. resumeDelegate consumes that pair first, and
 * restoreThreadContext tells a nested caller whether the final restore is still its job.
 */
package unnamed;

public final class ScopedCoroutine<T> extends AbstractScopedCoroutine<T> {
    private volatile boolean threadLocalIsSet;
    public final ThreadLocal<Pair2<CoroutineContext, Object>> contextHolder = new ThreadLocal<>();

    public ScopedCoroutine(Continuation2<? super T> continuation, CoroutineContext coroutineContext) {
        super(continuation, coroutineContext.get(ContextKey.INSTANCE) == null ? coroutineContext.plus(ContextKey.INSTANCE) : coroutineContext);
        // Without a BaseCoroutineDispatcher interceptor, the current thread state is read by
        // updating and restoring at once, and the old value is stored for resumeDelegate to
        // reapply.
        if (!(continuation.getContext().get(ContinuationInterceptor.Key.INSTANCE) instanceof BaseCoroutineDispatcher)) {
            Object updateThreadContext = ThreadContextKt.updateThreadContext(coroutineContext, null);
            ThreadContextKt.restoreThreadContext(coroutineContext, updateThreadContext);
            setThreadContext(coroutineContext, updateThreadContext);
        }
    }

    public final void setThreadContext(CoroutineContext coroutineContext, Object obj) {
        this.threadLocalIsSet = true;
        this.contextHolder.set(new Pair2<>(coroutineContext, obj));
    }

    public final boolean restoreThreadContext() {
        // Returns false only when a pair was stored but has already been consumed on this thread;
        // the entry is removed either way.
        boolean z = this.threadLocalIsSet && this.contextHolder.get() == null;
        this.contextHolder.remove();
        return !z;
    }

    @Override
    public final void resumeDelegate(Object obj) {
        ScopedCoroutine scopedCoroutine;
        if (this.threadLocalIsSet) {
            Pair2<CoroutineContext, Object> pair = this.contextHolder.get();
            if (pair != null) {
                ThreadContextKt.restoreThreadContext(pair.first, pair.second);
            }
            this.contextHolder.remove();
        }
        Object result = ActivityHelper2.wrapException(obj);
        Continuation2<T> delegateContinuation = this.delegate;
        CoroutineContext context = delegateContinuation.getContext();
        Object updateThreadContext = ThreadContextKt.updateThreadContext(context, null);
        // NO_THREAD_ELEMENTS means nothing changed, so no undispatched coroutine is looked up.
        if (updateThreadContext != ThreadContextKt.NO_THREAD_ELEMENTS) {
            scopedCoroutine = ThreadContextHelper.updateUndispatched(delegateContinuation, context, updateThreadContext);
        } else {
            scopedCoroutine = null;
        }
        try {
            this.delegate.resumeWith(result);
        } finally {
            // Restores unless a coroutine returned by updateUndispatched reports that its stored
            // pair was already consumed.
            if (scopedCoroutine == null || scopedCoroutine.restoreThreadContext()) {
                ThreadContextKt.restoreThreadContext(context, updateThreadContext);
            }
        }
    }
}
