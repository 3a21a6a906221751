/*
 * Turns a Play review-info Task into the result of a coroutine continuation: true when review info
 * was obtained, false otherwise. It writes AppReviewHelper's static fields, so it shares that
 * state with every other user of the helper.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Job;

public final class ReviewCompleteListener<TResult> implements OnCompleteListener<TResult> {
    public final CancellableContinuation<? super Boolean> continuation;

    public ReviewCompleteListener(CancellableContinuation<? super Boolean> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        Job job = continuation.getContext().get(Job.Key);
        // A cancelled caller gets false without waiting for the review info.
        if (job != null ? !job.isActive() : false) {
            // Each of the three branches clears reviewRequested before resuming, so the flag is
            // reset after success, failure or cancellation alike.
            AppReviewHelper.reviewRequested = false;
            continuation.resumeWith(Boolean.FALSE);
        } else if (task.isSuccessful()) {
            AppReviewHelper helper = AppReviewHelper.INSTANCE;
            // ReviewInfo is stored only on this path. A cancelled job with a successful task still
            // resumes with false and leaves reviewInfo unchanged.
            AppReviewHelper.reviewInfo = (ReviewInfo) task.getResult();
            AppReviewHelper.reviewRequested = false;
            continuation.resumeWith(Boolean.TRUE);
        } else {
            AppReviewHelper.reviewRequested = false;
            continuation.resumeWith(Boolean.FALSE);
        }
    }
}
