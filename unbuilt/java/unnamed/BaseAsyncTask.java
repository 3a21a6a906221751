package unnamed;

import android.os.AsyncTask;

/**
 * Adapts a wrapped AsyncTask to this class's callbacks; tasks run one at a time on the serial
 * executor.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends PluginBridge {

    public final WrappedTask task;

    public BaseAsyncTask() {
        super(0);
        this.task = new WrappedTask();
    }

    public final void execute(Params... paramsArr) {
        this.task.asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, paramsArr);
    }

    /**
     * Forwards each lifecycle callback to the outer task.
     */
    public final class WrappedTask extends CompatAsyncTask<Params, Progress, Result> {

        @Override
        public final Result doInBackground(Params... paramsArr) {
            // No background work here; this throws a NullPointerException
            throw null;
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
