/*
 * Base coroutine that is both a job and a continuation. It registers under its parent's Job, puts
 * itself into its own context, and turns each resumeWith outcome into job completion. Completion
 * then reaches onCancelled or onSuccess through afterCompletionUnwrapped. start launches a
 * two-argument block according to the start mode's ordinal.
 */
package unnamed;

public abstract class AbstractCoroutine<T> extends ChannelBase implements Continuation2<T>, CoroutineStackFrame {
    /**
     * Holds the parent context plus this coroutine, so this coroutine takes the place of any
     * parent element under Job.JobKey.Key.
     */
    public final CoroutineContext context;

    @Override
    public final void handleException(ExecutorException exception) {
        CoroutineExceptions.handleCoroutineException(getContext(), exception);
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    @Override
    public final String nameString() {
        String className = getClass().getSimpleName();
        return className + " was cancelled";
    }

    public void onCancelled(Throwable cause, boolean handled) {
    }

    @Override
    public final void afterCompletionUnwrapped(Object state) {
        if (state instanceof ClosedCause) {
            ClosedCause closedCause = (ClosedCause) state;
            // A ClosedCause state means failure or cancellation; a nonzero handled flag tells
            // onCancelled that the exception was already handled.
            onCancelled(closedCause.cause, ClosedCause.handledUpdater.get(closedCause) != 0);
        } else {
            onSuccess((T) state);
        }
    }

    @Override
    public final void resumeWith(Object output) {
        Throwable exception = Result.exceptionOrNull(output);
        // Failures are wrapped in an unhandled ClosedCause so the job state can tell them apart
        // from normal values.
        Object wrappedException = exception != null ? new ClosedCause(exception, false) : output;
        Object outcome = makeCompletingOnce(wrappedException);
        if (outcome == ChannelResult2.RETRY) {
            return;
        }
        completeResume(outcome);
    }

    @Override
    public final CoroutineContext getContext3() {
        return context;
    }

    @Override
    public final CoroutineContext getContext() {
        return context;
    }

    public void onSuccess(T value) {

    }

    public final void start(CoroutineStart coroutineStart, AbstractCoroutine abstractCoroutine, BinaryCallable binaryCallable) {
        Object result;
        int ordinal = coroutineStart.ordinal();
        // Ordinal 0 starts cancellably through resumeCancellableWithException. Ordinal 2 creates
        // the coroutine, intercepts it and resumes it with VoidValue. Ordinal 3 runs the block at
        // once on the calling thread. Any value other than these and 1 throws.
        if (ordinal != 0) {
            // Ordinal 1 starts nothing here.
            if (ordinal == 2) {
                CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(abstractCoroutine, this, binaryCallable)).resumeWith(VoidValue.INSTANCE);
            } else if (ordinal == 3) {
                try {
                    CoroutineContext context = getContext();
                    // The thread context is swapped in for the call and restored in finally, even
                    // when the block throws.
                    Object updateThreadContext = ThreadContextKt.updateThreadContext(context, null);
                    try {
                        if (!(binaryCallable instanceof BaseContinuation)) {
                            result = CoroutineIntrinsics.startCoroutineUndispatched(abstractCoroutine, this, binaryCallable);
                        } else {
                            TypeIntrinsics.isFunctionOfArity(2, binaryCallable);
                            result = binaryCallable.invoke(abstractCoroutine, this);
                        }
                    } finally {
                        ThreadContextKt.restoreThreadContext(context, updateThreadContext);
                    }
                } catch (Throwable e) {
                    // A throw from the block completes this coroutine as a failure instead of
                    // propagating to the caller.
                    resumeWith(new Result.Failure(e));
                    return;
                }
                // If the block suspended, completion comes through a later resumeWith; only an
                // immediate value is passed on here.
                if (result == Intrinsics.COROUTINE_SUSPENDED) {
                    return;
                }
                resumeWith(result);
            } else if (ordinal != 1) {
                throw new ExecutorException();
            }
        } else {
            CoroutineIntrinsics.resumeCancellableWithException(binaryCallable, abstractCoroutine, this);
        }
    }

    @Override
    public String debugName() {
        return super.debugName();
    }

    public AbstractCoroutine(CoroutineContext parentContext, boolean active) {
        super(active);
        initParentJob(parentContext.get(Job.JobKey.Key));
        this.context = parentContext.plus(this);
    }
}
