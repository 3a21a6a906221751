package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Ensures that the decision passed to {@link #onDecided} is the first resultant value from a
 * {@link #computeProposal} call. This function can be invoked concurrently.
 * It is guaranteed that the decision value will be passed to a single {@link #onDecided} call,
 * but it is possible that the result of a {@link #computeProposal} call will be discarded.
 */
public abstract class Consensus<T> extends Transformer2 {
    public static final AtomicReferenceFieldUpdater consensusUpdater = AtomicReferenceFieldUpdater.newUpdater(Consensus.class, Object.class, "_consensus$volatile");
    private volatile Object _consensus$volatile;

    /**
     * Starts undecided, so the first proposal to win the compare-and-set becomes the decision.
     */
    public Consensus() {
        this._consensus$volatile = ActivityHelper2.NO_DECISION;
    }

    public abstract PrefStore computeProposal(Object param1);

    @Override
    public final Object transform(Object param) {
        Object prev = consensusUpdater.get(this);
        Object targetToken = ActivityHelper2.NO_DECISION;
        if (prev == targetToken) {
            // The proposal is computed outside any lock; several threads may compute one, but only
            // one is stored.
            Object proposal = computeProposal(param);
            prev = consensusUpdater.get(this);
            if (prev == targetToken) {
                // Retries only while still undecided; a decision set by another thread ends the
                // loop and that value wins.
                while (!consensusUpdater.compareAndSet(this, targetToken, proposal)) {
                    prev = consensusUpdater.get(this);
                    if (prev != targetToken) {
                        break;
                    }
                }
                // Still holding the undecided token here means this thread's compare-and-set
                // succeeded.
                if (prev == targetToken) {
                    prev = proposal;
                }
            }
        }
        // Every caller gets the same decided value, including threads whose proposal was dropped.
        onDecided((T) param, prev);
        return prev;
    }

    public abstract void onDecided(T param1, Object param2);
}
