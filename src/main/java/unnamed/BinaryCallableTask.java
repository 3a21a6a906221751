/*
 * Adapts an AppLogger.Listener into a Callable<Void>: call runs onStart on whichever thread runs
 * the callable and returns null, so an exception from onStart goes to that caller.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * Runs the listener's work (onStart) as a Callable, for AppLogger.runOnExecutor.
 */
public final class BinaryCallableTask implements Callable<Void> {
    public final AppLogger.Listener listener;

    public BinaryCallableTask(AppLogger.Listener listener) {
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.onStart();
        return null;
    }
}
