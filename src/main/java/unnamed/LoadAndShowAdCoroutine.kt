/*
 * Loads the app-open ad, waits while it loads, then either shows it or moves the step listener on.
 * In the main process, a successful loadAd call leads to polling isLoading every 100 ms until it
 * stops or the timeout passes. A stale ad, or one that can't be shown on the activity, advances
 * the step immediately. Otherwise the ad is shown on the resumed activity, and the step advances
 * when its showing state turns false.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * MainWnd's app-open ad step as a launchable block: loadAndShowAd with the window as the step callback.
 */
class LoadAndShowAdCoroutine(private val timeoutMillis: Long, private val activity: Activity,
                             private val mainWnd: AdBridge.StepListener, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = loadAndShowAd(activity, timeoutMillis, mainWnd)
}

suspend fun loadAndShowAd(activity: Activity, timeoutMillis: Long, mainWnd: AdBridge.StepListener) {
    val mgr = AdBridge.sAppOpenAd
    // The wait only happens in the main process when loadAd returns true; otherwise the checks
    // below use whatever ad is already held.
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
    if (!AdBridge.sAppOpenAd.isLoading) {
        return
    }
    // A negative timeout means no limit (e.g. -1 becomes Long.MAX_VALUE); a timeout of 0 makes
    // withTimeout give up at once.
    val timeout = if (timeoutMillis < 0) Long.MAX_VALUE else timeoutMillis
    try {
        withTimeout(timeout) {
            while (isActive && AdBridge.sAppOpenAd.isLoading) {
                delay(100)
            }
        }
    } catch (e: TimeoutCancellationException) {
        // stop waiting once the timeout has passed
    }
}

private fun observeResumed(activity: Activity, mainWnd: AdBridge.StepListener) {
    // The activity must implement LifecycleOwner, or this cast throws ClassCastException.
    val owner = activity as LifecycleOwner
    owner.lifecycleScope.launch(BlDispatchers.mainImmediateDispatcher) {
        // If the activity is not resumed when the block starts, the ad is skipped and the step
        // advances.
        if (!isActive || owner.lifecycle.currentState != Lifecycle.State.RESUMED) {
            mainWnd.advanceStep()
            return@launch
        }

        val mgr = AdBridge.sAppOpenAd
        if (!AppOpenAdManager.tryShowAd(mgr, activity)) {
            mainWnd.advanceStep()
            return@launch
        }

        // The observer follows the owner's lifecycle; only a false value advances the step, while
        // true or null values are ignored.
        mgr.showingState.observe(owner) {
            if (it == false) {
                mainWnd.advanceStep()
            }
        }
    }
}
