/*
 * A Handler on the main looper that moves Crouton tasks from pendingTasks onto its own message
 * queue one at a time. A WHAT_CONSUME message takes the head of the queue, if any, and sends it as
 * the object of a WHAT_RUN message. Messages with unknown codes go to the base Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;

public final class TaskQueueHandler extends Handler {
    private static final int WHAT_RUN = -1040157475;
    private static final int WHAT_CONSUME = 794631;
    private static final int WHAT_UPSTART = -1040155167;
    public static TaskQueueHandler instance;

    /**
     * Read only by the consume message, which removes at most one task per message.
     */
    public final LinkedBlockingQueue pendingTasks;

    public TaskQueueHandler() {
        super(Looper.getMainLooper());
        pendingTasks = new LinkedBlockingQueue();
    }

    @Override
    public void handleMessage(Message msg) {
        Crouton t = (Crouton) msg.obj;
        if (msg.what == WHAT_RUN) {
            throw null;
        } else if (msg.what == WHAT_UPSTART) {
            throw null;
        } else if (msg.what != WHAT_CONSUME) {
            super.handleMessage(msg);
        } else {
            LinkedBlockingQueue queue = pendingTasks;
            // An empty queue makes the consume message do nothing.
            if (!queue.isEmpty()) {
                Crouton task = (Crouton) queue.peek();
                task.getClass();
                queue.poll();
                Message consumeMsg = obtainMessage(WHAT_RUN);
                consumeMsg.obj = task;
                sendMessage(consumeMsg);
            }
        }
    }
}
