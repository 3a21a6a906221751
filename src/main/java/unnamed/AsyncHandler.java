/*
 * A Handler whose dispatchMessage runs each message's callback in a way chosen by the callback's
 * class. When async is set, sendMessageAtTime marks every outgoing message as asynchronous, so
 * sync barriers in the queue do not hold it back. A message with no callback is never passed to
 * handleMessage, so dispatching it has no effect.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.os.MessageCompat;

import kotlin.coroutines.CoroutineContext;

public final class AsyncHandler extends Handler {
    /**
     * Set once at construction; true makes sendMessageAtTime flag each message as asynchronous.
     */
    public final boolean async;

    public AsyncHandler(Looper looper, boolean async) {
        super(looper);
        this.async = async;
    }

    @Override
    public final void dispatchMessage(Message message) {
        Runnable callback = message.getCallback();
        if (callback != null) {
            // A ConsumerRunnable is not run; it receives the message's obj as its argument
            // instead.
            if (callback instanceof ConsumerRunnable) {
                ((ConsumerRunnable) callback).accept(message.obj);
            } else {
                if (callback instanceof RunnableTask) {
                    RunnableTask runnableTask = (RunnableTask) callback;
                    // BaseCallback extends RunnableTask, so it must be tested inside this branch.
                    // It is launched as a coroutine on the default dispatcher instead of being
                    // executed on this handler's thread.
                    if (runnableTask instanceof BaseCallback) {
                        ChannelResult2.launch(Dispatchers.INSTANCE, (CoroutineContext) Dispatchers.defaultDispatcherLazy.getValue(), new ContinuationWrapper(runnableTask, null), 2);
                    } else {
                        runnableTask.execute();
                    }
                } else {
                    callback.run();
                }
            }
        }
    }

    @Override
    public final boolean sendMessageAtTime(Message message, long j) {
        if (this.async) {
            MessageCompat.setAsynchronous(message, true);
        }
        return super.sendMessageAtTime(message, j);
    }
}
