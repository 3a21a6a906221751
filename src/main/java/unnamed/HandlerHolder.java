/*
 * Wraps one AsyncHandler bound to the main looper. MAIN is the shared instance built with async
 * false, and remove cancels a pending Runnable posted through it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the app's AsyncHandler of the main looper (it also runs the project's ConsumerRunnable and
 * RunnableTask kinds).
 */
public class HandlerHolder {
    public static final HandlerHolder MAIN = new HandlerHolder(false);

    public final Handler handler;

    public HandlerHolder(boolean async) {
        handler = new AsyncHandler(Looper.getMainLooper(), async);
    }

    public final Handler getHandler() {
        return handler;
    }

    public final void remove(Runnable r) {
        handler.removeCallbacks(r);
    }
}
