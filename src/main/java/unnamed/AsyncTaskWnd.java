/*
 * Connects background work to a window so that results come back only while that window is usable.
 * onCreate calls retain(), builds an AsyncWorker that holds this window only through a weak
 * reference, and then calls onInit, which starts the work. The worker calls the window's
 * doInBackground on the worker thread. It passes onPreExecute and the result back only if the
 * window is still reachable and BaseAdActivity.IsWndInvalid accepts its activity. onDestroy sets
 * destroyed and cancels the worker's task before the superclass teardown runs.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Fragment that runs a background task and hands its results back while its window is still valid.
 */
abstract public class AsyncTaskWnd<Params, Progress, Result> extends
        BaseViewHolder {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Assigned in onCreate, so it is null until then; onDestroy dereferences it without a check,
     * which means onDestroy relies on onCreate having run first.
     */
    public AsyncWorker<Params, Progress, Result> worker;

    @Override
    public final void onDestroy() {
        destroyed = true;
        worker.task.cancel(true);
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retain();
        final Handler handler = new Handler();
        // The worker is built before onInit so that a subclass can start it from there.
        worker = new AsyncWorker<Params, Progress, Result>(this);
        onInit();
    }

    /**
     * Called at the end of {@link #onCreate(Bundle)} to start the work.
     */
    abstract public void onInit();

    /**
     * Runs on the worker thread.
     */
    abstract public Result doInBackground(Params... params);

    /**
     * Receives the result while the window is still valid.
     */
    public void onResult(Result result) {
    }

    /**
     * Called before the background work starts while the window is still valid.
     */
    public void onPreExecute() {
    }

    public static final class AsyncWorker<Params, Progress, Result> extends
            BaseAsyncTask<Params, Progress, Result> {
        /**
         * Holding the window weakly stops pending work from keeping a destroyed window reachable.
         * Once the reference is cleared, every callback becomes a no-op.
         */
        public final WeakReference<AsyncTaskWnd<Params, Progress, Result>> ownerRef;

        public AsyncWorker(AsyncTaskWnd<Params, Progress, Result> owner) {
            ownerRef = new WeakReference<>(owner);
            synchronized (AsyncTaskWnd.class) {
                int flags = DEFAULT_FLAGS;
            }
        }

        @Override
        public final Result doInBackground(Params... params) {
            final AsyncTaskWnd<Params, Progress, Result> owner = ownerRef.get();
            if (owner != null) {
                return owner.doInBackground(params);
            }
            // Reached only when the window has already been collected; the task then finishes with
            // a null result.
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            AsyncTaskWnd<Params, Progress, Result> owner = ownerRef.get();
            if (null != owner) {
                int flags = DEFAULT_FLAGS;
                // If the window is invalid, the result is dropped without notice and never queued
                // for later delivery.
                if (!BaseAdActivity.IsWndInvalid(owner.getActivity())) {
                    // This cast is unchecked because the base callback receives the result typed
                    // as Object.
                    owner.onResult((Result) result);
                }
            }
        }

        @Override
        public final void onProgressUpdate(Progress... values) {
            AsyncTaskWnd<Params, Progress, Result> owner = ownerRef.get();
            if (null != owner) {
                int flags = DEFAULT_FLAGS;
                BaseAdActivity.IsWndInvalid(owner.getActivity());
            }
        }

        @Override
        public final void onPreExecute() {
            AsyncTaskWnd<Params, Progress, Result> owner = ownerRef.get();
            if (null != owner) {
                int flags = DEFAULT_FLAGS;
                if (!BaseAdActivity.IsWndInvalid(owner.getActivity())) {
                    owner.onPreExecute();
                }
            }
        }

        @Override
        public final void onCancelled() {
            AsyncTaskWnd<Params, Progress, Result> owner = ownerRef.get();
        }
    }
}
