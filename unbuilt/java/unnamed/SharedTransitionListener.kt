package unnamed

import android.transition.Transition
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class SharedTransitionListener(
    private val fragment: ShowcaseFragment,
    private val sharedTransition: Transition,
) : Transition.TransitionListener {
    override fun onTransitionEnd(transition: Transition) {
        fragment.launch {
            withContext(BlDispatchers.mainDispatcher) {
                if (isActive) {
                    ShowcaseFragment.attemptDisplay(fragment)
                }
            }
        }
        // Removal runs once, after the attempt is launched, and the cleared field keeps it from
        // running twice.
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
