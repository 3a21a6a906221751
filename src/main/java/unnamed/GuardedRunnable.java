/*
 * Template Runnable whose run is final and only calls runSafely inside a catch of Throwable.
 * Subclasses therefore cannot skip the guard.
 */
package unnamed;

import android.util.Log;

/**
 * A Runnable whose work, in runSafely, cannot throw out of run: a failure is logged instead.
 */
public abstract class GuardedRunnable implements Runnable {
    public abstract void runSafely();

    @Override
    public final void run() {
        try {
            runSafely();
        } catch (Throwable t) {
            Log.e("GuardedRunnable", "run failed", t);
        }
    }
}
