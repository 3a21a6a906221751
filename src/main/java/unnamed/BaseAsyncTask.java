/*
 * Wraps a platform AsyncTask so that subclasses override plain methods instead of extending
 * AsyncTask. The inner task forwards each lifecycle callback to the outer object. doInBackground
 * runs on a worker thread, and the other callbacks run on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> {

    public final WrappedTask task;

    public BaseAsyncTask() {
        this.task = new WrappedTask();
    }

    public final void execute(Params... paramsArr) {
        // Uses the serial executor, so tasks across the process run one at a time in order. There
        // is only one inner task, so a second execute call throws IllegalStateException.
        this.task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, paramsArr);
    }

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    /**
     * Takes Object rather than Result, so subclasses must override this signature; the inner task
     * passes its Result in unchanged.
     */
    public void onPostExecute(Object result) {
    }

    public void onProgressUpdate(Progress... values) {
    }

    public void onCancelled() {
    }

    public final class WrappedTask extends AsyncTask<Params, Progress, Result> {

        @Override
        public final Result doInBackground(Params... paramsArr) {
            return BaseAsyncTask.this.doInBackground(paramsArr);
        }

        @Override
        public final void onPostExecute(Result result) {
            BaseAsyncTask.this.onPostExecute(result);
        }

        @Override
        public final void onProgressUpdate(Progress... progressArr) {
            BaseAsyncTask.this.onProgressUpdate(progressArr);
        }

        @Override
        public final void onCancelled() {
            BaseAsyncTask.this.onCancelled();
        }

        @Override
        public final void onPreExecute() {
            BaseAsyncTask.this.onPreExecute();
        }
    }
}
