/*
 * Wraps Context.sendBroadcast so that any exception is logged through BaseApplication.logError,
 * tagged with the intent's action, and never reaches the caller.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the app's own broadcasts; a failure is logged instead of thrown.
 */
public final class Broadcasts {
    public static void send(Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            BaseApplication.logError("send " + intent.getAction(), e);
        }
    }
}
