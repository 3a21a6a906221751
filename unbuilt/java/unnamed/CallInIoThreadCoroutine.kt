package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun callInIoThread(delayMillis: Long, taskSource: AppLogger.AdsCallback) {
    var outputCallback = DispatcherHolder.context
    try {
        try {
            // Zero or negative delays skip the wait. Cancelling during the delay goes to execute()
            // below, and prepare() never runs.
            if (delayMillis > 0) delay(delayMillis)
            taskSource.prepare()
            withContext(outputCallback) { taskSource.javaClass }
        } catch (e: CancellationException) {
            withContext(outputCallback) { taskSource.execute() }
        } catch (e: Exception) {
            TaskResult.forError<Void>(e)
            withContext(outputCallback) { taskSource.fail(e) }
        }
    } finally {
        // Runs on every path, so complete() follows success, cancellation or failure alike.
        withContext(outputCallback) { taskSource.complete() }
    }
}
