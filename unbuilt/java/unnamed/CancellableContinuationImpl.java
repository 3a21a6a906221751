/*
 * Resumes a wrapped continuation through a decision field that is updated atomically: 0 means
 * undecided, 1 suspended and 2 resumed. resumeWith2 simply calls resumeDelegate, so both take the
 * same path.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class CancellableContinuationImpl<T> extends DelegateContinuation<T> {
    private volatile int _decision$volatile;
    public static final AtomicIntegerFieldUpdater DECISION_UPDATER = AtomicIntegerFieldUpdater.newUpdater(CancellableContinuationImpl.class, "_decision$volatile");

    @Override
    public final void resumeWith2(Object result) {
        resumeDelegate(result);
    }

    @Override
    public final void resumeDelegate(Object result) {
        AtomicIntegerFieldUpdater updater;
        // In this compare-and-set loop, state 0 only records 2 and returns. State 1 resumes the
        // intercepted delegate with the wrapped result, and any other value throws. A failed
        // compareAndSet means another thread changed the field, so the loop reads it again.
        do {
            updater = DECISION_UPDATER;
            int state = updater.get(this);
            if (state != 0) {
                if (state != 1) {
                    throw new IllegalStateException("Already resumed".toString());
                } else {
                    // already suspended: resume the intercepted delegate
                    Continuation2 intercepted = CoroutineSingletons.intercepted(delegate);
                    result = ActivityHelper2.wrapException(result);
                    CoroutineSingletons.resumeWith(intercepted, result, null);
                    return;
                }
            }
        } while (!updater.compareAndSet(this, 0, 2)); // undecided: mark as resumed
    }

    public CancellableContinuationImpl(Continuation2 delegate, CoroutineContext context) {
        super(delegate, context);
    }
}
