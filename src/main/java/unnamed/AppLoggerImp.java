/*
 * Connects a finished TaskCompletionSource2 to an AppLogger.Listener. It reads the task's
 * exception under the task's own lock and calls onError only when one is set. onEvent then always
 * follows, so a failure produces two callbacks.
 */
package unnamed;

/**
 * Reports the end of an AppLogger.runOnExecutor task to its listener: onError for a failure, then
 * onEvent in every case.
 */
public final class AppLoggerImp implements TaskCompletionSource2.Listener<Void> {
    public final AppLogger.Listener listener;

    public AppLoggerImp(AppLogger.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(TaskCompletionSource2<Void> task) {
        Exception error;
        synchronized (task.lock) {
            error = task.exception;
        }
        if (error != null) {
            listener.onError(error);
        }
        listener.onEvent();
    }
}
