/*
 * Forwards a Play services Task's completion to a ResultCallback. An exception on the task is
 * wrapped in Result.Failure and passed to onFailure. With no exception, task.齰() chooses between
 * onSuccess(null) and onFailure with the task's result.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TaskCompleteListener<TResult> implements OnCompleteListener {
    public final ResultCallback<Object> completer;

    public TaskCompleteListener(DeferredValue completer) {
        this.completer = completer;
    }

    @Override
    public final void onComplete(Task task) {
        Exception e = task.getException();
        if (e == null) {
            if (task.齰()) {
                this.completer.onSuccess(null);
            } else {
                this.completer.onFailure(task.getResult());
            }

        } else {
            this.completer.onFailure(new Result.Failure(e));
        }
    }
}
