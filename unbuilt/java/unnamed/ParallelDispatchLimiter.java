/*
 * Funnels runnables through a LockFreeQueue onto an underlying dispatcher, claiming at most
 * parallelism worker slots through tryAcquireWorker. dispatch and dispatchYield enqueue first,
 * then try to claim a slot. A claimed slot drains the queue inside a Task until takeNextTask finds
 * nothing and releases the slot. Event requests are forwarded to the delegate.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class ParallelDispatchLimiter extends BaseCoroutineDispatcher implements EventListener {
    public static final AtomicIntegerFieldUpdater<ParallelDispatchLimiter> runningWorkersUpdater = AtomicIntegerFieldUpdater.newUpdater(ParallelDispatchLimiter.class, "runningWorkers$volatile");
    private volatile int runningWorkers$volatile;
    public final BaseCoroutineDispatcher dispatcher;
    public final EventListener delegate;
    public final int parallelism;
    public final LockFreeQueue<Runnable> queue;
    public final Object lock = new Object();

    public ParallelDispatchLimiter(HandlerDispatcher baseDispatcher, int parallelism) {
        this.dispatcher = baseDispatcher;
        this.parallelism = parallelism;
        EventListener eventListener = baseDispatcher instanceof EventListener ? (EventListener) baseDispatcher : null;
        // Uses the base dispatcher's own EventListener side if it has one, otherwise the main
        // dispatcher.
        this.delegate = eventListener == null ? MainDispatcherHolder.MAIN_DISPATCHER : eventListener;
        this.queue = new LockFreeQueue<>();
    }

    @Override
    public final TaskCallback createRequest(long j, ScheduledRunnable scheduledRunnable, CoroutineContext coroutineContext) {
        return this.delegate.createRequest(j, scheduledRunnable, coroutineContext);
    }

    @Override
    public final void notifyEvent(long j, DeferredValue deferredValue) {
        this.delegate.notifyEvent(j, deferredValue);
    }

    public final boolean tryAcquireWorker() {
        synchronized (this.lock) {
            // The check and the increment share the lock, so two threads cannot both take the last
            // free slot.
            if (runningWorkersUpdater.get(this) >= this.parallelism) {
                return false;
            }
            runningWorkersUpdater.incrementAndGet(this);
            return true;
        }
    }

    public final Runnable takeNextTask() {
        while (true) {
            Runnable poll = this.queue.poll();
            if (poll != null) {
                return poll;
            }
            // Release, then recheck under the lock. A runnable offered between the failed poll and
            // the release saw the slot still taken and did not start a worker, so without this
            // recheck it would sit unrun. If any item is present, the slot is taken back and
            // polling resumes.
            synchronized (this.lock) {
                runningWorkersUpdater.decrementAndGet(this);
                if (this.queue.size() == 0) {
                    return null;
                }
                runningWorkersUpdater.incrementAndGet(this);
            }
        }
    }

    @Override
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        this.queue.offer(runnable);
        // The unlocked read is a quick exit when every slot looks busy; the runnable is already
        // queued for a running worker. Example: with parallelism 2 and two Tasks running, a third
        // dispatch only enqueues.
        if (runningWorkersUpdater.get(this) >= this.parallelism || !tryAcquireWorker()) {
            return;
        }
        // The queue may hand back an earlier runnable than the one just offered. A null result
        // means the slot was already released inside takeNextTask.
        Runnable takeNextTask = takeNextTask();
        if (takeNextTask != null) {
            this.dispatcher.dispatch(this, new Task(takeNextTask));
        }
    }

    @Override
    public final void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        this.queue.offer(runnable);
        if (runningWorkersUpdater.get(this) >= this.parallelism || !tryAcquireWorker()) {
            return;
        }
        Runnable takeNextTask = takeNextTask();
        if (takeNextTask != null) {
            this.dispatcher.dispatchYield(this, new Task(takeNextTask));
        }
    }

    public final class Task implements Runnable {
        public Runnable runnable;

        public Task(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public final void run() {
            int taskMode = 0;
            while (true) {
                try {
                    this.runnable.run();
                } catch (Throwable th) {
                    // A throwing runnable is reported and the loop continues, so one failure
                    // neither ends the worker nor leaves its slot claimed.
                    CoroutineExceptions.handleUncaught(EmptyCoroutineContext.INSTANCE, th);
                }
                Runnable takeNextTask = ParallelDispatchLimiter.this.takeNextTask();
                if (takeNextTask != null) {
                    this.runnable = takeNextTask;
                    taskMode++;
                    // after 16 tasks in a row, hand the worker back to the dispatcher if it wants it
                    if (taskMode >= 16 && ParallelDispatchLimiter.this.dispatcher.isDispatchNeeded()) {
                        // The Task resubmits itself while still holding its slot; taskMode is
                        // local to run, so the count starts again at 0.
                        ParallelDispatchLimiter.this.dispatcher.dispatch(ParallelDispatchLimiter.this, this);
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }
}
