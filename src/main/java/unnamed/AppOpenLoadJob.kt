/*
 * Suspend block for a coroutine launch whose only step is calling loadAd on the manager it was
 * built with.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Launchable block that starts loading the next app-open ad of the manager.
 */
class AppOpenLoadJob(private val manager: AppOpenAdManager, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        manager.loadAd()
    }
}
