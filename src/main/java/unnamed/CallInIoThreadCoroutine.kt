package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun callInIoThread(delayMillis: Long, taskSource: AppLogger.Task) {
    var outputCallback = DispatcherHolder.dispatcher
    try {
        try {
            // Zero or negative delays skip the wait. Cancelling during the delay goes to onStartFailed()
            // below, and run() never runs.
            if (delayMillis > 0) delay(delayMillis)
            taskSource.run()
            withContext(outputCallback) { taskSource.javaClass }
        } catch (e: CancellationException) {
            withContext(NonCancellable + outputCallback) { taskSource.onStartFailed() }
        } catch (e: Exception) {
            TaskCompletionSource2.fromError<Void>(e)
            withContext(outputCallback) { taskSource.onError(e) }
        }
    } finally {
        // Runs on every path, so onFinish() follows success, cancellation or failure alike.
        withContext(NonCancellable + outputCallback) { taskSource.onFinish() }
    }
}
