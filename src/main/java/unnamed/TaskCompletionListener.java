/*
 * Resumes a coroutine continuation with a Boolean once a Play services Task completes.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Job;

public final class TaskCompletionListener<TResult> implements OnCompleteListener {
    public final CancellableContinuation<? super Boolean> continuation;

    public TaskCompletionListener(CancellableContinuation<? super Boolean> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onComplete(Task task) {
        CancellableContinuation<? super Boolean> callback = this.continuation;
        // If the continuation's Job exists but is not active, the result is FALSE whatever the
        // task's outcome, so a caller whose Job has stopped never receives TRUE.
        Job job = callback.getContext().get(Job.Key);
        if (job != null && !job.isActive()) {
            callback.resumeWith(Boolean.FALSE);
            return;
        }
        // Resumes with whatever task.isSuccessful() returns, as a Boolean.
        if (task.isSuccessful()) {
            callback.resumeWith(Boolean.TRUE);
        } else {
            callback.resumeWith(Boolean.FALSE);
        }
    }
}
