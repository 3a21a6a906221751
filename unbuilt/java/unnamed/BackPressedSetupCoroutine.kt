/*
 * Sets up interstitial back handling for an activity. It wraps a back callback from
 * ActivityHelper2, registers the wrapper with UpdateNotifier, and adds an observer that later
 * unregisters it.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class BackPressedSetupCoroutine(
    private val activity: FragmentActivity,
    private val settings: Availability,
    private val showAd: Boolean,
    private val allowBack: Boolean,
    private val adHelper: CameraEvents,
) {
    suspend fun run() {
        val callback = ActivityHelper2.addBackCallback(activity, true, settings)
        val backCallback = InterstitialBackPressedCallback(
            activity = activity,
            showAd = showAd,
            allowBack = allowBack,
            adHelper = adHelper,
            callback = callback
        )
        UpdateNotifier.instance.register(backCallback)
        activity.lifecycle.豅(BackPressedLifecycleObserver(backCallback))
        // repeatOnLifecycle suspends until the activity is destroyed, so run only returns then.
        // The block restarts the timer each time the activity reaches STARTED again.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            RestartTimerCoroutine(activity, backCallback).run()
        }
    }
}
