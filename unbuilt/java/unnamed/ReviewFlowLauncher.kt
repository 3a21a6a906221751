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
    while (AppReviewManager.reviewRequested && isActive) delay(50)
    if (AppReviewManager.reviewRequested || (AppReviewManager.reviewInfo == null)) return
    if (delayMs > 0) {
        // The delay is skipped when the scope is already cancelled.
        if (isActive) delay(delayMs)
    }
    if (isActive) {
        withContext(AppDispatchers.mainImmediateDispatcher) {
            // Suspends until the activity is at least resumed, so the flow is never launched over
            // a paused or stopped screen.
            activity.whenStateAtLeast(Lifecycle.State.RESUMED) {
                AppReviewManager.launchReviewFlow(activity)
            }
        }
    }
}
