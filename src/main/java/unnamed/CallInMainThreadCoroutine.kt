/*
 * Runs an AppLogger.Task after an optional delay. Cancellation is reported through onStartFailed
 * and other exceptions through onError, and onFinish runs in every case.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun callInMainThreadCoroutine(timeMillis: Long, cb: AppLogger.Task) {
    try {
        try {
            // A zero or negative delay runs cb at once.
            if (timeMillis > 0) {
                delay(timeMillis)
            }
            cb.run()
        } catch (e: CancellationException) {
            cb.onStartFailed()
        } catch (e: Exception) {
            TaskCompletionSource2.fromError<Void>(e)
            cb.onError(e)
        }
    } finally {
        cb.onFinish()
    }
}

class CallInMainThreadCoroutine(private val timeMillis: Long, private val cb: AppLogger.Task, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = callInMainThreadCoroutine(timeMillis, cb)
}
