/*
 * Counts users of an event loop and runs queued CancellableContinuation tasks one at a time from a
 * lazily created TaskQueue2. count packs two tallies: calls with z true add or subtract 2^32, and
 * other calls add or subtract 1. isActive holds while at least one z-true count remains.
 */
package unnamed;

public abstract class EventLoop extends BaseCoroutineDispatcher {
    public static final int DEFAULT_PRIORITY;
    public long count;
    public boolean shutdownPending;
    public TaskQueue2<CancellableContinuation<?>> taskQueue;

    static {
        DEFAULT_PRIORITY = 0;
    }

    public void shutdown() {
    }

    public final void decrementCount(boolean z) {
        // Example: incrementCount(true) then incrementCount(false) gives 4294967297. Decrementing
        // by 1 and then by 2^32 reaches 0, and shutdown runs because the false increment set
        // shutdownPending.
        this.count -= z ? 4294967296L : 1L;
        if (this.count <= 0) {
            if (this.shutdownPending) {
                shutdown();
            }
        }
    }

    public final void incrementCount(boolean z) {
        this.count += z ? 4294967296L : 1L;
        if (!z) {
            this.shutdownPending = true;
        }
    }

    public final boolean processNextTask() {
        CancellableContinuation<?> removeFirst;
        TaskQueue2<CancellableContinuation<?>> taskQueue2 = this.taskQueue;
        if (taskQueue2 == null) {
            return false;
        }
        if (taskQueue2.isEmpty()) {
            removeFirst = null;
        } else {
            removeFirst = taskQueue2.removeFirst();
        }
        CancellableContinuation<?> cancellableContinuation = removeFirst;
        if (cancellableContinuation == null) {
            return false;
        }
        cancellableContinuation.run();
        return true;
    }

    public final boolean isActive() {
        return this.count >= 4294967296L;
    }

    public final void enqueueTask(CancellableContinuation<?> cancellableContinuation) {
        TaskQueue2<CancellableContinuation<?>> taskQueue2 = this.taskQueue;
        if (taskQueue2 == null) {
            taskQueue2 = new TaskQueue2<>();
            this.taskQueue = taskQueue2;
        }
        taskQueue2.addLast(cancellableContinuation);
    }

    public long nextTimeout() {
        // The task runs on the caller's thread inside this call. The result is 0 after a task ran,
        // so the caller polls again, or Long.MAX_VALUE when the queue was empty or absent.
        if (!processNextTask()) {
            return Long.MAX_VALUE;
        }
        return 0L;
    }
}
