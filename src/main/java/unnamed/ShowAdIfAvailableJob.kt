/*
 * A coroutine body that waits 800 ms and then tries to show an app-open ad, but only while the
 * scope is active and the activity is resumed. callback.onComplete runs when the ad's showing
 * state turns false, or at once if no ad was shown.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class ShowAdIfAvailableJob(private val activity: Activity, private val callback: AppOpenAdPolicy.Listener) : suspend (CoroutineScope) -> Unit {

    /**
     * The completion argument is ignored.
     */
    constructor(activity: Activity, callback: AppOpenAdPolicy.Listener, completion: Continuation<*>?) : this(activity, callback)

    override suspend fun invoke(p1: CoroutineScope) = showAdIfAvailable(p1)

    /**
     * The cast throws if the activity is not a LifecycleOwner.
     */
    private val activityOwner get() = activity as LifecycleOwner

    private val currentState get() = activityOwner.lifecycle.currentState

    suspend fun showAdIfAvailable(scope: CoroutineScope) {
        delay(800)
        // Show only while the scope is active and the activity is resumed; otherwise report completion
        if (scope.isActive && currentState == Lifecycle.State.RESUMED && AppOpenAdManager.tryShowAd(AppOpenAdPolicy.INSTANCE, activity)) {
            // The observer is bound to the activity's lifecycle and removes itself on the first
            // false, so onComplete runs at most once from this path.
            AppOpenAdPolicy.INSTANCE.showingState.observe(activityOwner, object : Observer<Boolean?> {
                override fun onChanged(show: Boolean?) {
                    if (show == false) {
                        AppOpenAdPolicy.INSTANCE.showingState.removeObserver(this)
                        callback.onComplete()
                    }
                }
            })
        } else {
            callback.onComplete()
        }
    }
}
