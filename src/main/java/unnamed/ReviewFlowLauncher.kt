package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Polls every 50 ms while a review request is pending, then gives up if the request is still
 * pending or produced no review info.
 */
private suspend fun CoroutineScope.launchReviewFlowWhenReady(delayMs: Long, activity: FragmentActivity) {
    // wait until the pending review request has finished
    while (AppReviewHelper.reviewRequested && isActive) delay(50)
    if (AppReviewHelper.reviewRequested || (AppReviewHelper.reviewInfo == null)) return
    if (delayMs > 0) {
        // The delay is skipped when the scope is already cancelled.
        if (isActive) delay(delayMs)
    }
    if (isActive) {
        withContext(BlDispatchers.mainImmediateDispatcher) {
            // Suspends until the activity is at least resumed, so the flow is never launched over
            // a paused or stopped screen.
            activity.lifecycle.whenStateAtLeast(Lifecycle.State.RESUMED) {
                AppReviewHelper.launchReviewFlow(activity)
            }
        }
    }
}

/**
 * Launches the review flow, after delayMs, once a pending review request has its answer. Java
 * callers hand it to the activity's coroutine helpers as a suspend block; the last constructor
 * argument is the unused completion of the compiled form.
 */
class ReviewFlowLauncher(private val delayMs: Long, private val activity: FragmentActivity, completion: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launchReviewFlowWhenReady(delayMs, activity)
    }
}
