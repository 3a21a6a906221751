package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

public final class ReviewCompleteListener<TResult> implements OnCompleteListener {
    public final ResultCallback<Boolean> future;

    public ReviewCompleteListener(DeferredValue deferredValue) {
        this.future = deferredValue;
    }

    @Override
    public final void 豅(Task task) {
        Continuation2 continuation = this.future;
        // Cancellation is checked first, so a cancelled caller never stores review info.
        Job job = continuation.getContext().get(Job.JobKey.Key);
        // A cancelled caller gets false without waiting for the review info.
        if (job != null ? !job.isActive() : false) {
            // Every path clears the request flag, so a later request can start.
            AppReviewHelper.reviewRequested = false;
            continuation.resumeWith(Boolean.FALSE);
        } else if (task.讅()) {
            AppReviewHelper helper = AppReviewHelper.INSTANCE;
            // Review info is kept only when the task succeeded.
            AppReviewHelper.reviewInfo = (ReviewInfo) task.齆();
            AppReviewHelper.reviewRequested = false;
            continuation.resumeWith(Boolean.TRUE);
        } else {
            AppReviewHelper.reviewRequested = false;
            continuation.resumeWith(Boolean.FALSE);
        }
    }
}
