/*
 * Runs once before the content view is drawn and starts the showcase. If the shown flag is set and
 * the window has a shared-element enter transition, it hands off to SharedTransitionListener.
 * Otherwise it launches a coroutine that calls ShowcaseFragment.attemptDisplay once the fragment
 * is resumed.
 */
package unnamed

import android.view.View
import androidx.lifecycle.withResumed
import kotlinx.coroutines.delay
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PreDrawRunnable(
    view: View,
    private val shown: Boolean,
    private val fragment: ShowcaseFragment,
) : Runnable {
    override fun run() {
        if (this.shown) {
            val activity = fragment.activity
            if (activity != null && !activity.isDestroyed) {
                val transition = activity.window?.sharedElementEnterTransition
                if (transition != null) {
                    val listener = SharedTransitionListener(fragment, transition)
                    transition.addListener(listener)
                    // The listener is stored on the fragment so that SharedTransitionListener can
                    // remove it when the transition ends.
                    fragment.transitionListener = listener
                    return
                }
            }
        }
        fragment.lifecycleScope.launch {
            withContext(BlDispatchers.mainDispatcher) {
                // A non-immediate request first waits for the activity's readiness check and then
                // 500 ms more before it tries step 0.
                if (!fragment.immediate) {
                    fragment.activity?.let { safeActivity -> ShowcaseFragment.waitForResumed(fragment, safeActivity) }
                    delay(500L)
                }
                fragment.lifecycle.withResumed {
                    if (isActive) {
                        ShowcaseFragment.attemptDisplay(fragment)
                    }
                }
            }
        }
    }
}
