/*
 * Waits for a shared-element enter transition to end, then tries to show the showcase and detaches
 * itself; the other callbacks do nothing.
 */
package unnamed

import android.transition.Transition
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SharedTransitionListener(
    private val fragment: ShowcaseFragment,
    private val sharedTransition: Transition,
) : Transition.TransitionListener {
    override fun onTransitionEnd(transition: Transition) {
        fragment.lifecycleScope.launch {
            withContext(BlDispatchers.mainDispatcher) {
                if (isActive) {
                    ShowcaseFragment.attemptDisplay(fragment)
                }
            }
        }
        // The listener removed is the one stored on the fragment, and clearing the field means a
        // later end cannot remove it again.
        fragment.transitionListener?.let { listener ->
            sharedTransition.removeListener(listener)
            fragment.transitionListener = null
        }
    }

    override fun onTransitionStart(transition: Transition) {}
    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
}
