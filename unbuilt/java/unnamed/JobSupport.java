/*
 * An abstract base class for a node that is tied to a state channel; execute detaches it from that
 * channel. toString prints the class name, this object's hex identity hash and the channel's hash,
 * in the form Name@hash[job@hash]. isReady always returns true and getBillingResult always returns
 * null.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class JobSupport extends ThrowableHandler implements TaskCallback, BillingCallbacks {
    public ChannelBase state;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append('@');
        sb.append(ActivityHelper2.hexIdentityHash(this));
        sb.append("[job@");
        sb.append(ActivityHelper2.hexIdentityHash(state == null ? null : state));
        sb.append(']');
        return sb.toString();
    }

    /**
     * If the channel's node is this object, it is swapped for the empty state. If the node is a
     * BillingCallbacks whose getBillingResult is non-null, this object is unlinked from its list.
     * If the node is another JobSupport, or anything else, nothing changes.
     */
    @Override
    public final void execute() {
        ChannelBase stateChannel = this.state;
        if (stateChannel == null) {
            stateChannel = null;
        }

        while (true) {
            Object node = stateChannel.getNode();
            if (!(node instanceof JobSupport)) {
                if (node instanceof BillingCallbacks && ((BillingCallbacks) node).getBillingResult() != null) {
                    // unlink this node from the list it is in
                    while (true) {
                        Object next = getState();

                        // When next is a RemovedItemEvent, or next refers back to this object, the
                        // method returns without changing anything.
                        if (next instanceof RemovedItemEvent) {
                            ItemHolder holder = ((RemovedItemEvent) next).item;
                            return;
                        } else if (next == this) {
                            ItemHolder holder = (ItemHolder) next;
                            return;
                        } else {
                            ItemHolder state = (ItemHolder) next;

                            AtomicReferenceFieldUpdater removedEventUpdater = ItemHolder.removedEventUpdater;
                            RemovedItemEvent instance = (RemovedItemEvent) removedEventUpdater.get(state);
                            // The RemovedItemEvent for a holder is created once and stored on the
                            // holder, so repeated attempts reuse the same marker.
                            if (instance == null) {
                                RemovedItemEvent event = new RemovedItemEvent(state);
                                instance = event;
                                removedEventUpdater.set(state, event);
                            }

                            AtomicReferenceFieldUpdater updater;
                            do {
                                updater = ItemHolder.stateUpdater;
                                // Only the thread whose compareAndSet succeeds calls
                                // notifyRemoved. A thread that fails sees a changed value and
                                // starts again from getState.
                                if (updater.compareAndSet(this, next, instance)) {
                                    state.notifyRemoved();
                                    return;
                                }
                            } while (updater.get(this) == next); // on a changed value re-read and start over
                        }
                    }
                }
                return;
            }
            // A different JobSupport holds the channel, so this object is not the channel's state
            // and the loop ends.
            if (node != this) {
                break;
            }
            // this node is the only state: replace it with the empty state
            EmptyState notifier = ChannelResult2.TRUE_BOOLEAN;
            AtomicReferenceFieldUpdater updater;
            do {
                updater = ChannelBase.stateUpdater;
                // The compareAndSet succeeds only while the channel still holds this node. If
                // another thread has changed it, the outer loop reads the node again.
                if (updater.compareAndSet(stateChannel, node, notifier)) {
                    return;
                }
            } while (updater.get(stateChannel) == node);
        }
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final StateValue getBillingResult() {
        return null;
    }
}
