/*
 * Scheduler pinned to the thread given at construction, which getThread returns unchanged.
 */
package unnamed;

public final class ThreadContext extends SchedulerBase {

    public final Thread thread;

    public ThreadContext(Thread thread) {
        this.thread = thread;
    }

    @Override
    public final Thread getThread() {
        return thread;
    }
}
