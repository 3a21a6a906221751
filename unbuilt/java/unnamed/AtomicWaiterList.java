/*
 * Lock-free waiter registry whose whole state lives in one volatile field changed only through
 * compareAndSet. The state moves from STATE_REG to a singleton list and then to larger copied
 * lists as waiters are added, and it ends in STATE_COMPLETED, a Marker or STATE_CANCELLED. Lists
 * are never changed in place: each add builds a new list and swaps it in, so any list a thread has
 * read stays a stable snapshot. onError and invokeFailure move every state except STATE_COMPLETED
 * to STATE_CANCELLED, discarding any waiter list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicWaiterList<R> extends Dispatcher2 implements CancellationListener, ResultCallback2 {

    public static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(AtomicWaiterList.class, Object.class, "state$volatile");

    private volatile Object state$volatile;

    /**
     * Adds the waiter to the list held in the state.
     * Returns 1 if added, 2 if cancelled, 3 if already completed.
     */
    public final int addWaiter(Object waiter) {
        while (true) { // lock-free loop
            AtomicReferenceFieldUpdater updater = stateUpdater;
            final Object curState = updater.get(this);
            if (curState instanceof PendingUpdate) {
                // another update is in progress; retry
                continue;
            }
            // A Marker in the state counts as completed as well, so no waiter can join after
            // completion.
            if (ErrorReporter2.equalsNullSafe(curState, ActivityHelper2.STATE_COMPLETED) || curState instanceof AtomicWaiterList.Marker) {
                return 3;
            }
            if (ErrorReporter2.equalsNullSafe(curState, ActivityHelper2.STATE_CANCELLED)) {
                return 2;
            }
            if (ErrorReporter2.equalsNullSafe(curState, ActivityHelper2.STATE_REG)) {
                // this is the first waiter -- add it
                List newState = Collections.singletonList(waiter);
                do {
                    // The CAS is retried only while the field still holds the state that was read;
                    // once another thread changes it, the outer loop re-reads and re-classifies
                    // the state from scratch.
                    if (updater.compareAndSet(this, curState, newState)) {
                        return 1;
                    }
                } while (updater.get(this) == curState);
                continue;
            }
            if (!(curState instanceof List)) {
                throw new IllegalStateException(("Unexpected state: " + curState).toString());
            }
            // other waiters -- add to list & copy on write
            Collection list = (Collection) curState;
            // Copy-on-write: for example a state of [a] plus waiter b becomes a new list [a, b],
            // sized exactly one larger, while [a] itself is left intact.
            final ArrayList newWaiters = new ArrayList<>(list.size() + 1);
            newWaiters.addAll(list);
            newWaiters.add(waiter);
            do {
                if (updater.compareAndSet(this, curState, newWaiters)) {
                    return 1;
                }
            } while (updater.get(this) == curState);
        }
    }

    @Override
    public final void onResult(Segment<?> segment, int index) {}

    @Override
    public final boolean trySelect(Object clause, Object result) {
        return addWaiter(clause) == 0;
    }

    @Override
    public final void onError(final Throwable completedCause) {
        while (true) { // lock-free loop
            AtomicReferenceFieldUpdater updater = stateUpdater;
            final Object curState = updater.get(this);
            // A completed state is final and is never overwritten by cancellation.
            if (curState == ActivityHelper2.STATE_COMPLETED) {
                return;
            }
            StateToken newState = ActivityHelper2.STATE_CANCELLED;
            do {
                if (updater.compareAndSet(this, curState, newState)) {
                    return;
                }
            } while (updater.get(this) == curState);
        }
    }

    @Override
    public final Object invokeFailure(final Object maybeError) {
        // The argument must be a Throwable or the cast throws ClassCastException; the call always
        // returns VoidValue.INSTANCE.
        this.onError((Throwable) maybeError);
        return VoidValue.INSTANCE;
    }

    public final class Marker {}
}
