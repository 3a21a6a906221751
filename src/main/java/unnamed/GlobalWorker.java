/*
 * On first class load, creates one shared AsyncHandler that posts asynchronous messages to a
 * dedicated, started HandlerThread. If that thread cannot be set up, the error is logged and the
 * handler uses the main looper.
 */
package unnamed;

import android.os.HandlerThread;
import android.os.Looper;

public final class GlobalWorker {
    public static final AsyncHandler GLOBAL_WORKER;

    static {
        int flags = Constants.NONE;
        Looper looper;
        try {
            HandlerThread handlerThread = new HandlerThread("blGlobalWorkerHandler");
            handlerThread.start();
            // getLooper blocks until the started thread has prepared its looper.
            looper = handlerThread.getLooper();
        } catch (Throwable th) {
            BaseApplication.logError("error while creating a named blGlobalWorkerHandler HandlerThread", th);
            looper = Looper.getMainLooper();
        }

        GLOBAL_WORKER = new AsyncHandler(looper, true);
    }
}
