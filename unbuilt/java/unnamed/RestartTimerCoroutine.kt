/*
 * Reschedules the callback timer's runnable on the shared handler. The runnable is removed before
 * it is posted, so at most one pending copy remains and the countdown restarts from
 * timer.delayMillis.
 */
package unnamed

import androidx.fragment.app.FragmentActivity

class RestartTimerCoroutine(
    private val activity: FragmentActivity,
    private val callback: InterstitialBackPressedCallback,
) {
    fun run() {
        val timer = callback.timer
        val handler = SharedHandler.handler
        val runnable = timer.runnable
        // Restart the pending countdown from the beginning
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, timer.delayMillis)
    }
}
