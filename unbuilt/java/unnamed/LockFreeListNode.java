package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Node of a lock-free doubly-linked list. A node whose next link holds the
 * {@code ConfigManager.CLOSED} marker reports no next node.
 */
public abstract class LockFreeListNode<N extends LockFreeListNode<N>> {
    /**
     * The updaters bind the exact field names below; renaming either field makes class
     * initialisation fail.
     */
    @SuppressWarnings("rawtypes")
    public static final AtomicReferenceFieldUpdater NEXT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(
                    LockFreeListNode.class, Object.class, "_next$volatile");

    @SuppressWarnings("rawtypes")
    public static final AtomicReferenceFieldUpdater PREV_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(
                    LockFreeListNode.class, Object.class, "_prev$volatile");

    @SuppressWarnings("unused")
    private volatile Object _prev$volatile;

    @SuppressWarnings("unused")
    private volatile Object _next$volatile;

    /**
     * @param prev predecessor node, or null.
     */
    public LockFreeListNode(N prev) {
        // Only prev is set here and next starts null, so remove() on a new node does nothing.
        this._prev$volatile = prev;
    }

    /**
     * Whether this node is logically removed.
     */
    public abstract boolean isRemoved();

    /**
     * Unlinks this node by joining its nearest non-removed previous node with
     * its nearest non-removed next node (the last node is never skipped),
     * retrying while the neighbours change. Does nothing if this node has no
     * next node.
     */
    public final void remove() {
        // A null next link or the CLOSED marker means there is nothing to unlink.
        if (getNext() == null) {
            return;
        }
        retry:
        while (true) {
            N prev = (N) PREV_UPDATER.get(this);
            // Walks back over removed predecessors to the first live one, or to null.
            while (prev != null && prev.isRemoved()) {
                prev = (N) PREV_UPDATER.get(prev);
            }
            N next = this.getNext();
            // Walks forward over removed nodes but stops at a node with no next, so the last node
            // is kept even when it is removed.
            while (true) {
                if (!next.isRemoved()) {
                    break;
                }
                N newNext = next.getNext();
                if (newNext == null) {
                    break;
                }
                next = newNext;
            }
            while (true) {
                Object currentNext = PREV_UPDATER.get(next);
                // If next has no previous link, that link stays null instead of receiving prev.
                N casTarget = (currentNext == null) ? null : prev;
                do {
                    // On success prev's next link is set after next's prev link. The whole unlink
                    // restarts if either end was removed meanwhile.
                    if (PREV_UPDATER.compareAndSet(next, currentNext, casTarget)) {
                        if (prev != null) {
                            NEXT_UPDATER.set(prev, next);
                        }
                        if (!next.isRemoved() || next.getNext() == null) {
                            if (prev == null || !prev.isRemoved()) {
                                return;
                            }
                        }
                        continue retry;
                    }
                } while (PREV_UPDATER.get(next) == currentNext);
            }
        }
    }

    public final void clearPrev() {
        PREV_UPDATER.set(this, null);
    }

    @SuppressWarnings("unchecked")
    public final N getNext() {
        Object next = NEXT_UPDATER.get(this);
        if (next == ConfigManager.CLOSED) {
            return null;
        }
        return (N) next;
    }
}
