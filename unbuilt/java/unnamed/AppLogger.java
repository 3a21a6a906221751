package unnamed;

import android.os.Looper;

import java.util.concurrent.Executor;

public final class AppLogger {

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
        final DispatcherScope dispatchers = DispatcherHolder.MAIN_IMMEDIATE_DISPATCHER;
        LazyStartTask task = new LazyStartTask(0L, listener, null);
        ChannelResult2.collectOn(DispatcherHolder.MAIN_IMMEDIATE_DISPATCHER, DispatcherHolder.DEFAULT_DISPATCHER, task, 2);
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
        // On the main thread the task goes to the main dispatcher. Otherwise it is posted with
        // LAZY_START.
        if (Looper.getMainLooper().isCurrentThread()) {
            final DispatcherScope dispatchers = DispatcherHolder.MAIN_IMMEDIATE_DISPATCHER;
            ImmediateMainTask task = new ImmediateMainTask(0L, listener, null);
            ChannelResult2.collectOn(DispatcherHolder.MAIN_IMMEDIATE_DISPATCHER, DispatcherHolder.MAIN_DISPATCHER, task, 2);
        } else {
            final DispatcherScope dispatchers = DispatcherHolder.MAIN_IMMEDIATE_DISPATCHER;
            PostedMainTask task = new PostedMainTask(listener, null);
            ChannelResult2.collectOn(DispatcherHolder.MAIN_IMMEDIATE_DISPATCHER, DispatcherHolder.LAZY_START, task, 2);
        }
    }
}
