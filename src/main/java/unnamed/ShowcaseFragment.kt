/*
 * A retained fragment that shows a showcase as numbered steps, each approved by the host activity.
 * display resets the step, marks the request as scheduled and runs PreDrawRunnable on the content
 * view's next pre-draw; that path leads to attemptDisplay, which asks a DisplayGate activity about
 * the current step. A gate answer of 2, or onShowRequest after a shown step, raises displayStep
 * and tries again. Answer 1, or an activity that is gone or not resumed, ends the request. Pausing
 * the activity clears displayScheduled, so display accepts a new call.
 */
package unnamed

import android.os.Bundle
import android.transition.Transition
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd
import unnamed.ShowcaseContract.ShowRequestListener

class ShowcaseFragment : BaseViewHolder(), ShowRequestListener {

    init {
        this.retain()
    }

    /**
     * Blocks a second display call while a request is open; cleared on decision 1 or when the
     * activity pauses.
     */
    var displayScheduled: Boolean = false
    var immediate: Boolean = false
    /**
     * The step index passed to decideDisplay; set to 0 by display and raised by one on each skip
     * or finished step.
     */
    var displayStep: Int = 0

    /**
     * Set by PreDrawRunnable only while a shared-element enter transition is being waited on.
     */
    var transitionListener: Transition.TransitionListener? = null

    override fun onShowRequest() {
        // The step shown has ended, so the next one is tried.
        this.displayStep++
        this.lifecycleScope.launch(BlDispatchers.mainDispatcher) {
            attemptDisplay(this@ShowcaseFragment)
        }
    }

    fun display(immediate: Boolean) {
        if (this.displayScheduled) return
        val args = this.arguments
        // An immediate request ignores the stored shown flag, so PreDrawRunnable never waits on a
        // transition for it.
        val currentShownState = if (!immediate && args != null) args.getBoolean(KEY_SHOWN, false) else false
        this.displayStep = 0
        this.immediate = immediate
        this.displayScheduled = true
        // posted (not immediate), so a fragment added just before is attached when the block runs
        this.lifecycleScope.launch(BlDispatchers.mainDispatcher) {
            // The activity is read again inside the coroutine, so nothing is added if the fragment
            // has been detached by then.
            val context = this@ShowcaseFragment.activity
            if (context != null) {
                val contentView = BaseActivity2.findContentView<View>(context)
                if (contentView != null) {
                    OneShotPreDrawListener.add(contentView, PreDrawRunnable(contentView, currentShownState, this@ShowcaseFragment))
                }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        this.created = true
        val context = this.activity
        if (context != null) {
            context.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onCreate(owner: LifecycleOwner) {}

                override fun onStart(owner: LifecycleOwner) {}

                override fun onResume(owner: LifecycleOwner) {}

                override fun onPause(owner: LifecycleOwner) {
                    this@ShowcaseFragment.displayScheduled = false
                }

                override fun onStop(owner: LifecycleOwner) {}
            })
        }
        // When the pending-display argument is true, a non-immediate display starts as soon as the
        // fragment is created.
        if (this.arguments?.getBoolean(KEY_PENDING_DISPLAY, false) == true) {
            this.display(false)
        }
    }

    object ShowcaseLauncher {
        @JvmStatic
        fun getOrCreate(activity: FragmentActivity): ShowcaseFragment {
            val fm = activity.supportFragmentManager
            var fragment = fm.findFragmentByTag(TAG)
            if (fragment !is ShowcaseFragment) {
                fragment = ShowcaseFragment::class.java.newInstance()
                fragment.arguments = bundleOf(KEY_PENDING_DISPLAY to false, KEY_SHOWN to false)
                val transaction = fm.beginTransaction()
                transaction.add(0, fragment, TAG)
                FragmentUtils.commitTransaction(activity, transaction)
            }
            return fragment
        }
    }

    companion object {
        @JvmField
        val KEY_SHOWN: String = ShowcaseFragment::class.java.name + ".ht"
        @JvmField
        val KEY_PENDING_DISPLAY: String = ShowcaseFragment::class.java.name + ".ra"
        @JvmField
        val TAG: String = ShowcaseFragment::class.java.name

        fun attemptDisplay(showcaseFragment: ShowcaseFragment) {
            val currentActivity = showcaseFragment.activity
            // Every case except a resumed DisplayGate activity gives 1. Example: a paused activity
            // gives 1; a non-immediate request passes async = true to the gate.
            val decision = when {
                BaseAdActivity.IsWndInvalid(currentActivity) -> 1
                currentActivity == null -> 1
                !currentActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) -> 1
                currentActivity is DisplayGate -> currentActivity.decideDisplay(
                    showcaseFragment,
                    showcaseFragment.displayStep,
                    !showcaseFragment.immediate
                )
                else -> 1
            }

            when (decision) {
                1 -> {
                    // Ending the request resets immediate, so the next request does not inherit
                    // it.
                    if (showcaseFragment.immediate) {
                        showcaseFragment.immediate = false
                    }
                    showcaseFragment.displayScheduled = false
                }
                2 -> {
                    // Decision 2 (step skipped) tries the next step in a new coroutine, which keeps
                    // this call from recursing on the same stack.
                    showcaseFragment.displayStep++
                    showcaseFragment.lifecycleScope.launch(BlDispatchers.mainDispatcher) {
                        attemptDisplay(showcaseFragment)
                    }
                }
            }
        }

        /**
         * Polls every 50 ms until the activity's readiness flag is set, or, for another lifecycle
         * owner, until it is resumed. Example: ready at 120 ms means the checks at 0, 50 and 100
         * ms fail and the one at 150 ms passes. Only cancellation ends the wait early.
         */
        suspend fun waitForResumed(showcaseFragment: ShowcaseFragment, activity: FragmentActivity) {
            if (activity.isDestroyed) return
            while (true) {
                val isReady = when (activity) {
                    is BaseActivity2 -> activity.entered
                    is BaseAdActivity -> activity.stopped
                    is BaseListActivity -> activity.animationFinished
                    is BaseExpandableListActivity -> activity.mAnimationComplete
                    is BasePrefActivity -> activity.enterAnimationDone
                    is blBaseGgFrgWnd -> activity.IsOnEnterAnimationCompleteCalled()
                    is LifecycleOwner -> activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                    else -> return
                }
                if (isReady) break
                delay(50L)
            }
        }
    }

    /**
     * Returns 1 to end the request or 2 to skip the step and try the next; other values (3: a step
     * is shown) leave the request scheduled until the step reports back through onShowRequest.
     */
    fun interface DisplayGate {
        /** @return 1 to end the request, 2 to skip to the next step */
        fun decideDisplay(request: ShowRequestListener, step: Int, async: Boolean): Int
    }
}
