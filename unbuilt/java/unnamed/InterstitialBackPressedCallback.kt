/*
 * Listener that switches the wrapped OnBackPressedCallback on or off whenever it is invoked.
 */
package unnamed

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity

class InterstitialBackPressedCallback(
    private val activity: FragmentActivity,
    private val showAd: Boolean,
    private val allowBack: Boolean,
    private val adHelper: CameraEvents,
    private val callback: OnBackPressedCallback,
) : UpdateNotifier.Listener(activity) {
    override fun handleOnBackPressed() {
        // The callback is enabled only if CameraEvents reports availability and the helper agrees
        // for the given showAd and allowBack. If availability is false, the helper is never
        // called.
        callback.isEnabled =
            CameraEvents.isAvailable(activity) && adHelper.shouldHandleBack(
                activity,
                showAd,
                allowBack
            )
    }
}
