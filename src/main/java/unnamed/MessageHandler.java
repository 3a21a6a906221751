/*
 * Splits activity-thread messages by kind: pause, stop and start each get their own method, and
 * every other message goes to handleMessage.
 */
package unnamed;

import android.os.Message;

/**
 * Receives the activity-thread messages of activity pause, stop and start, and any other message.
 */
public interface MessageHandler {
    void handlePause(Message msg);

    void handleStop(Message msg);

    void handleStart(Message msg);

    void handleMessage(Message msg);
}
