package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

suspend fun callInUnconfined(taskSource: AppLogger.Task) {
    var outputCallback = DispatcherHolder.dispatcher
    try {
        try {
            taskSource.run()
            withContext(outputCallback) { taskSource.javaClass }
        } catch (e: CancellationException) {
            // Cancellation calls onStartFailed() rather than onError().
            withContext(outputCallback + NonCancellable) { taskSource.onStartFailed() }
        } catch (e: Exception) {
            TaskCompletionSource2.fromError<Void>(e)
            withContext(outputCallback) { taskSource.onError(e) }
        }
    } finally {
        // Runs on every path, including cancellation and when run() throws, so onFinish()
        // always comes last.
        withContext(outputCallback + NonCancellable) { taskSource.onFinish() }
    }
}
