/*
 * One lock guards the completed flag, the result, the error and the pending listeners. setResult
 * completes the task, wakes threads waiting on the lock and runs each queued listener, and each
 * listener hands its callback to its executor. onResult queues a listener while the task is
 * pending and runs it at once after completion. Two shared executors, a cached thread pool and the
 * main executor, are offered to callers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task completed once, with a result or an error; listeners added with onResult run on their
 * executor when it completes (at once when it already has).
 */
public final class TaskCompletionSource2<T> {
    public static final ExecutorService THREAD_EXECUTOR = Executors.newCachedThreadPool();
    public static final Executor CALLBACK_EXECUTOR = MainExecutors.INSTANCE.mainExecutor;

    public final Object lock = new Object();
    public boolean completed;
    public T result;
    public Exception exception;
    public ArrayList<Runnable> listeners = new ArrayList<>();

    public interface Listener<T> {
        void onComplete(TaskCompletionSource2<T> task);
    }

    public static <T> TaskCompletionSource2<T> fromError(Exception error) {
        TaskCompletionSource2<T> task = new TaskCompletionSource2<>();
        synchronized (task.lock) {
            task.completed = true;
            task.exception = error;
        }
        return task;
    }

    public void setResult(T value) {
        synchronized (lock) {
            if (completed) {
                // A second completion is refused, so a task keeps only one outcome. Tasks made by
                // fromError refuse a result too.
                throw new IllegalStateException("Cannot set the result of a completed task.");
            }
            completed = true;
            result = value;
            // notifyAll wakes any thread waiting on the lock for completion.
            lock.notifyAll();
            notifyListeners();
        }
    }

    /**
     * Runs the waiting listeners; called with the lock held, once the task completed.
     */
    public void notifyListeners() {
        // The list is swapped for a fresh one before the loop runs, so each queued listener runs
        // only once.
        ArrayList<Runnable> pending = listeners;
        listeners = new ArrayList<>();
        for (Runnable listener : pending) {
            listener.run();
        }
    }

    public void onResult(final Listener<T> listener, final Executor executor) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Only the hand-off to the executor happens on the completing thread. The
                // listener's onComplete runs on the executor.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(TaskCompletionSource2.this);
                    }
                });
            }
        };
        // The completed check and the add share the lock, so a listener queued here is sure to be
        // run by setResult. After completion it runs directly, outside the lock.
        synchronized (lock) {
            if (!completed) {
                listeners.add(runnable);
                return;
            }
        }
        runnable.run();
    }
}
