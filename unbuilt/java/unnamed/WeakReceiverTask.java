/*
 * Calls consumer.deliver on a target held only by a weak reference. Once the target has been
 * garbage-collected, run does nothing, so the task never keeps the target alive.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakReceiverTask extends BaseCallback {
    public final TimedCallback<Object> consumer;
    public final WeakReference<Object> targetRef;

    public WeakReceiverTask(Object target, TimedCallback<Object> consumer) {
        this.consumer = consumer;
        targetRef = new WeakReference<>(target);
    }

    @Override
    public final void run() {
        Object target = targetRef.get();
        if (target != null) {
            consumer.deliver(target);
        }
    }
}
