/*
 * Contract for a cancellable job stored in a coroutine context under JobKey.Key, with child
 * attachment and completion handlers.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface Job extends CoroutineContext.Contract {

    boolean isActive();

    boolean isCancelled();

    boolean start();

    Job getParent();

    ChildHandle attachChild(ChannelBase channelBase);

    CancellationException getCancellationException();

    TaskCallback invokeOnCompletion(LifecycleFunction<? super Throwable, VoidValue> handler);

    TaskCallback invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, LifecycleFunction<? super Throwable, VoidValue> handler);

    public final class JobKey implements CoroutineContext.Creator<Job> {
        /**
         * A single shared key instance, which AbstractCoroutine uses to look up its parent job.
         */
        public static final JobKey Key = new JobKey();
    }

    void cancel(CancellationException cause);

    static final class JobDefaults {
        /**
         * Fills in defaults from a bit mask: bit 1 forces onCancelling to false, and bit 2 sets
         * invokeImmediately. For example, mask 3 calls invokeOnCompletion(false, true, handler).
         */
        public static TaskCallback invokeOnCompletion(Job job, boolean onCancelling, CompletionHandler handler, int mask) {
            if ((mask & 1) != 0) {
                onCancelling = false;
            }
            if ((mask & 2) != 0) {
                return job.invokeOnCompletion(onCancelling, true, handler);
            }
            return job.invokeOnCompletion(onCancelling, false, handler);
        }
    }

    int FLAGS_NONE = 0;
}
