package unnamed

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ShowAdIfAvailableJob(private val activity: Activity, private val callback: AppOpenAdPolicy.Listener) {

    private val activityOwner get() = activity as LifecycleOwner

    private val currentState get() = activityOwner.lifecycle.currentState

    suspend fun showAdIfAvailable(scope: CoroutineScope) {
        // Waits 800 ms before checking, so the state seen is the one after the delay.
        delay(800)
        // Show only while the scope is active and the activity is resumed; otherwise report completion
        if (scope.isActiveScope() && currentState == Lifecycle.State.RESUMED && AppOpenAdPolicy.adManager.tryShowAd(activity)) {
            // Completion is reported only once showingState turns false, meaning the ad has
            // closed.
            AppOpenAdPolicy.adManager.showingState.observe(activityOwner) { show ->
                if (show == false) callback.onComplete()
            }
        } else {
            callback.onComplete()
        }
    }
}
