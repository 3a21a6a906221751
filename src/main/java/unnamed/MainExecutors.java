/*
 * Holds pool sizes derived from the CPU count, plus one executor that posts runnables to the main
 * thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainExecutors {

    public static final int CORE_POOL_SIZE;
    public static final int MAX_POOL_SIZE;

    static {
        final int i = Runtime.getRuntime().availableProcessors();
        // With 8 processors this gives a core size of 9 and a maximum of 17.
        CORE_POOL_SIZE = i + 1;
        MAX_POOL_SIZE = i * 2 + 1;
    }

    public final MainThreadExecutor mainExecutor = new MainThreadExecutor();

    public static final MainExecutors INSTANCE = new MainExecutors();

    public static final class MainThreadExecutor implements Executor {
        @Override
        public final void execute(final Runnable runnable) {
            // Posting queues the runnable, so it runs later on the main thread and never inline,
            // even when execute is called on that thread.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
