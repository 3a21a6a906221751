/*
 * Wraps the Play In-App Review API in coroutines. showReviewPromptIfDue uses the launch count and
 * install time to decide whether to prefetch review info, and launchReviewFlow later shows the
 * dialog with it. Two shared fields gate both paths: each request first clears reviewInfo and sets
 * reviewRequested. launchReviewFlow proceeds only when reviewInfo is non-null and reviewRequested
 * is false. ReviewCompleteListener receives each Play task's completion and resumes the suspended
 * caller.
 */
package unnamed

import android.text.format.DateUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object AppReviewHelper {
    private val reviewManager = ReviewManagerFactory.create(BaseApplication.getInstance())
    @JvmField
    var reviewInfo: ReviewInfo? = null
    @JvmField
    var reviewRequested: Boolean = false

    /*
    * Requests the review info; returns false if the request fails.
    */
    suspend fun requestReviewInfo(): Boolean = try {
        reviewInfo = null
        reviewRequested = true
        // Suspends until ReviewCompleteListener resumes the continuation, which supplies the
        // Boolean result.
        suspendCancellableCoroutine<Boolean> { continuation ->
            reviewManager.requestReviewFlow()
                .addOnCompleteListener(ReviewCompleteListener(continuation))
        }
    } catch (e: Throwable) {
        // Any throwable, cancellation included, clears the flag so that a later prompt can request
        // again.
        reviewRequested = false
        false
    }

    /**
     * Holds when the install time is at least 14 days before now.
     */
    private fun canShow2WeeksAgo(now: Long, lastVisitTime: Long) = now - 2 * DateUtils.WEEK_IN_MILLIS >= lastVisitTime

    private fun canShow1MonthAgo(now: Long, lastVisitTime: Long) = now - 30 * DateUtils.DAY_IN_MILLIS >= lastVisitTime

    @JvmStatic
    fun showReviewPromptIfDue(activity: FragmentActivity, launchTimes: Int) {
        // Only start asking once the app has been launched at least 10 times
        if (launchTimes < 10) return

        val now = System.currentTimeMillis()
        val last = AnalyticsHelper.firstInstallTime(activity)

        // An install time of zero stops the prompt here.
        if (last == 0L || !canShow2WeeksAgo(now, last)) return

        // From 10 to 29 launches the 30-day gap applies, and from 30 launches 14 days is enough;
        // for example, 20 launches with 20 days since install returns here.
        if (launchTimes < 30 && !canShow1MonthAgo(now, last)) return

        activity.lifecycleScope.launch(BlDispatchers.defaultDispatcher) {
            activity.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Skips the request when info is already held or a request is flagged, so
                // returning to CREATED does not request again.
                if (reviewInfo != null || reviewRequested) return@repeatOnLifecycle

                requestReviewInfo()
            }
        }
    }

    /*
    * Show review dialog to customers
    */
    suspend fun launchReviewFlow(activity: FragmentActivity) = try {
        // Also returns false while a request is still flagged as pending.
        if (reviewInfo == null || reviewRequested) false else reviewInfo?.let { reviewInfo ->
            suspendCancellableCoroutine<Boolean> { continuation ->
                reviewManager.launchReviewFlow(activity, reviewInfo)
                    .addOnCompleteListener(ReviewCompleteListener(continuation))
            }
        } ?: false
    } catch (e: Throwable) {
        false
    }
}
