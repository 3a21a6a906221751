/*
 * Cancellation handler tied to one DeferredValue. It derives a cancellation cause from the job and
 * the continuation. For a reusable continuation whose dispatched wrapper is currently claimed, it
 * parks the cause in the wrapper's atomic slot instead of cancelling. Otherwise it cancels the
 * continuation, and detaches it from its parent when it is not reusable. invoke adapts the handler
 * to a function call that returns VoidValue.INSTANCE.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class CancelHandler extends ContinuationHandler
{
    public final DeferredValue<?> continuation;

    public CancelHandler(DeferredValue<?> continuation)
    {
        this.continuation = continuation;
    }

    @Override
    public final void handle(Throwable th)
    {
        ChannelBase channelBase = job;
        if (channelBase == null) {
            channelBase = null;
        }
        DeferredValue<?> deferredValue = continuation;
        // The cause is computed from the current job before any slot inspection, so every branch
        // uses the same cause.
        Throwable cause = deferredValue.getCancellationCause(channelBase);
        if (deferredValue.isReusable()) {
            // Only a reusable continuation consults the slot on its dispatched wrapper, through
            // the updater that DispatchedContinuation declares.
            DispatchedContinuation dispatched = (DispatchedContinuation)deferredValue.delegate;
            // A reusable continuation that is currently claimed keeps the cause for later.
            claimLoop:
            while (true) {
                AtomicReferenceFieldUpdater updater = DispatchedContinuation.鷭;
                Object state = updater.get(dispatched);
                Symbol claimed = SharedConstants.REUSABLE_CLAIMED;
                // While the slot holds the REUSABLE_CLAIMED marker, the loop tries to swap in the
                // cause. On success the handler returns without cancelling. If the slot changes
                // first, the outer loop re-reads it.
                if (Intrinsics.areEqual(state, claimed)) {
                    do {
                        if (updater.compareAndSet(dispatched, claimed, cause)) {
                            return;
                        }
                    } while (updater.get(dispatched) == claimed);
                    continue;
                }
                // A Throwable already in the slot means a cause was parked earlier, and nothing
                // more is done.
                if (state instanceof Throwable) {
                    return;
                }
                // Any other state is cleared to null with compareAndSet, retried while the state
                // is unchanged. Once that succeeds, the loop exits and normal cancellation
                // follows.
                do {
                    if (updater.compareAndSet(dispatched, state, null)) {
                        break claimLoop;
                    }
                } while (updater.get(dispatched) == state);
            }
        }
        // A non-reusable continuation skips the slot logic entirely and is cancelled right away.
        deferredValue.cancel(cause);
        if (!deferredValue.isReusable()) {
            deferredValue.detachChild();
        }
    }

    @Override
    public final Object invoke(Object obj)
    {
        handle((Throwable)obj);
        // Lets the handler serve as a function of one argument. The argument must be a Throwable
        // or null, or the cast fails.
        return VoidValue.INSTANCE;
    }
}
