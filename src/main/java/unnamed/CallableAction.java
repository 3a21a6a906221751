package unnamed;

import java.util.concurrent.Callable;

/**
 * Runs an {@link AppLogger.AdsTask} as a {@link Callable}.
 */
public final class CallableAction implements Callable {
    public final AppLogger.AdsTask task;

    public CallableAction(AppLogger.AdsTask task) {
        this.task = task;
    }

    @Override
    public final Object call() {
        // Always returns null; exceptions from the task reach the caller.
        task.execute();
        return null;
    }
}
