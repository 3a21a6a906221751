/*
 * Suspend function object whose invoke waits and then calls the listener. The inner try sends a
 * cancellation to onStop and any other exception, including one thrown by onStart itself, to
 * onError. The outer finally makes onEvent run in every case.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Runs an AppLogger.Listener as a coroutine: after the delay onStart() does the work, a
 * cancellation calls onStop(), a failure onError(e), and onEvent() always comes last.
 */
class LazyStartTask(
    private val delayMillis: Long,
    private val listener: AppLogger.Listener,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        try {
            try {
                // A zero or negative delay skips the wait and starts at once.
                if (delayMillis > 0) {
                    delay(delayMillis)
                }
                listener.onStart()
            } catch (e: CancellationException) {
                listener.onStop()
            } catch (e: Exception) {
                listener.onError(e)
            }
        } finally {
            listener.onEvent()
        }
    }
}
