package unnamed;

import android.os.Looper;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;

public final class AppLogger {
    public static volatile Listener listener;
    public static volatile AdsTask sessionCallback;

    /**
     * A task run through a coroutine (CallInMainThreadCoroutine): run() is the work, which by
     * default calls execute(); onStartFailed() runs instead when the coroutine is cancelled first.
     */
    public abstract static class Task {
        public void run() {
            execute();
        }

        public void execute() {
        }

        public void onStartFailed() {
        }

        /**
         * A failure of the work goes to the listener set up by setup().
         */
        public void onError(Exception error) {
            Listener l = listener;
            if (l != null) {
                l.onError(error);
            }
        }

        public void onFinish() {
        }
    }

    /**
     * A task that may also be told of each session start (setSessionCallback).
     */
    public abstract static class AdsTask extends Task {
        public void onSessionStart() {
        }
    }

    public static void setup(Listener l) {
        listener = l;
    }

    public static void setSessionCallback(AdsTask task) {
        sessionCallback = task;
    }

    /**
     * Called by BaseApplication when a session starts.
     */
    public static void onSessionStart() {
        AdsTask task = sessionCallback;
        if (task != null) {
            task.onSessionStart();
        }
    }

    /**
     * Runs the task on the main thread.
     */
    public static void runTask(AdsTask task) {
        ChannelResult2.launch(DispatcherHolder.scope, DispatcherHolder.MAIN_DISPATCHER,
                new CallInMainThreadCoroutine(0L, task, null), 2);
    }

    /**
     * Runs the task on a background thread.
     */
    public static void scheduleTask(AdsTask task) {
        ChannelResult2.launch(DispatcherHolder.scope, DispatcherHolder.DEFAULT_DISPATCHER,
                new CallInMainThreadCoroutine(0L, task, null), 2);
    }

    /**
     * Listener that drops errors. Subclasses implement only onStart.
     */
    public abstract static class ResultListener extends SimpleListener {

        @Override
        public final void onError(Exception error) {

        }
    }

    public interface Listener {
        void onStart();

        void onStop();

        void onError(Exception error);

        void onEvent();
    }

    /**
     * Makes onStop and onEvent optional no-ops.
     */
    public abstract static class SimpleListener implements Listener {

        @Override
        public void onStop() {

        }

        @Override
        public void onEvent() {

        }
    }

    public static void runInBackground(ResultListener listener) {
        final CoroutineContext dispatchers = DispatcherHolder.MAIN_IMMEDIATE_DISPATCHER;
        LazyStartTask task = new LazyStartTask(0L, listener, null);
        ChannelResult2.launch(DispatcherHolder.scope, DispatcherHolder.DEFAULT_DISPATCHER, task, 2);
    }

    public static void runOnExecutor(SimpleListener simpleListener) {
        final Executor executor = TaskCompletionSource2.THREAD_EXECUTOR;
        try {
            final BinaryCallableTask callableTask = new BinaryCallableTask(simpleListener);
            PrefStore preference = new PrefStore();
            // If the executor rejects the task, the error is stored so the completion callback
            // still runs with it.
            try {
                executor.execute(new CompletionRunnable(preference, callableTask));
            } catch (Exception error) {
                preference.setError(new ExecutorException(error));
            }
            ((TaskCompletionSource2) preference.value).onResult(new AppLoggerImp(simpleListener), TaskCompletionSource2.CALLBACK_EXECUTOR);
        } catch (final OutOfMemoryError e) {
            BaseApplication.logError("no memory to create a thread", e);
        }
    }

    public static void runOnMain(ResultListener listener) {
        // On the main thread the task goes to the immediate main dispatcher. Otherwise it is posted
        // to the main dispatcher.
        if (Looper.getMainLooper().isCurrentThread()) {
            final CoroutineContext dispatchers = DispatcherHolder.MAIN_IMMEDIATE_DISPATCHER;
            LazyStartTask task = new LazyStartTask(0L, listener, null);
            ChannelResult2.launch(DispatcherHolder.scope, DispatcherHolder.MAIN_IMMEDIATE_DISPATCHER, task, 2);
        } else {
            final CoroutineContext dispatchers = DispatcherHolder.MAIN_IMMEDIATE_DISPATCHER;
            LazyStartTask task = new LazyStartTask(0L, listener, null);
            ChannelResult2.launch(DispatcherHolder.scope, DispatcherHolder.MAIN_DISPATCHER, task, 2);
        }
    }
}
