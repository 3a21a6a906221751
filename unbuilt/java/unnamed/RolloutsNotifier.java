/*
 * Runnable that delivers one RolloutsState to one rollouts subscriber when run, so the delivery
 * can be handed to an executor. The stored index selects a switch branch, but both branches make
 * the same onRolloutsStateChanged call.
 */
package unnamed;

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

public final class RolloutsNotifier implements Runnable {
    public final int index;
    public final RolloutsStateSubscriber subscriber;
    public final RolloutsState state;

    public RolloutsNotifier(RolloutsStateSubscriber subscriber, RolloutsState state, int i) {
        this.index = i;
        this.subscriber = subscriber;
        this.state = state;
    }

    @Override
    public final void run() {
        int i = this.index;
        RolloutsState state = this.state;
        RolloutsStateSubscriber subscriber = this.subscriber;
        switch (i) {
            case 0:
                subscriber.onRolloutsStateChanged(state);
                return;
            default:
                subscriber.onRolloutsStateChanged(state);
                return;
        }
    }
}
