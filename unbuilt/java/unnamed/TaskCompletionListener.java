package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TaskCompletionListener<TResult> implements OnCompleteListener {
    public final ResultCallback<Boolean> continuation;

    public TaskCompletionListener(DeferredValue continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onComplete(Task task) {
        Continuation2 callback = this.continuation;
        Job job = callback.getContext().get(Job.Key.INSTANCE);
        // A job that is no longer active gets false, whatever the task's outcome.
        if (job != null && !job.isActive()) {
            callback.resumeWith(Boolean.FALSE);
            return;
        }
        // Resumes with whatever task.讅() returns, as a Boolean.
        if (task.讅()) {
            callback.resumeWith(Boolean.TRUE);
        } else {
            callback.resumeWith(Boolean.FALSE);
        }
    }
}
