package unnamed

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

suspend fun loadAndShowAd(activity: Activity, timeoutMillis: Long, mainWnd: AdAppOpenForMainWndManager.Callback) {
    val mgr = AdAppOpenForMainWndManager.manager
    // Loading is only started in the main process; other processes go straight to checking
    // freshness.
    if (BaseApplication.getInstance().isMainProcess && mgr.loadAd()) {
        withContext(BlDispatchers.mainImmediateDispatcher) {
            awaitUntilFalse(timeoutMillis)
        }
    }
    if (!mgr.isAdFresh()) {
        mainWnd.advanceStep()
        return
    }
    if (!mgr.canShowOn(activity)) {
        mainWnd.advanceStep()
        return
    }

    observeResumed(activity, mainWnd)
}

private suspend fun awaitUntilFalse(timeoutMillis: Long) {
    if (!AdAppOpenForMainWndManager.manager.isLoading) {
        return
    }
    // A negative timeout means wait with no limit.
    val timeout = if (timeoutMillis < 0) Long.MAX_VALUE else timeoutMillis
    try {
        withTimeout(timeout) {
            // Polls every 100 ms, so the wait can overrun the timeout by up to one interval.
            while (isActive && AdAppOpenForMainWndManager.manager.isLoading) {
                delay(100)
            }
        }
    } catch (e: TimeoutCancellationException) {
        // stop waiting once the timeout has passed
    }
}

private fun observeResumed(activity: Activity, mainWnd: AdAppOpenForMainWndManager.Callback) {
    val owner = activity as LifecycleOwner
    owner.lifecycleScope.launch(BlDispatchers.mainImmediateDispatcher) {
        // If the activity is no longer resumed the ad is skipped and the flow still advances.
        if (!isActive || owner.lifecycle.currentState != Lifecycle.State.RESUMED) {
            mainWnd.advanceStep()
            return@launch
        }

        val mgr = AdAppOpenForMainWndManager.manager
        if (!mgr.tryShowAd(activity)) {
            mainWnd.advanceStep()
            return@launch
        }

        // Advances once showingState turns false, i.e. when the ad closes; the observer is tied to
        // the activity lifecycle.
        mgr.showingState.observe(owner) {
            if (it == false) {
                mainWnd.advanceStep()
            }
        }
    }
}
