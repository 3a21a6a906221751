package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext

suspend fun callInUnconfined(taskSource: AppLogger.AdsCallback) {
    var outputCallback = DispatcherHolder.context
    try {
        try {
            taskSource.prepare()
            withContext(outputCallback) { taskSource.javaClass }
        } catch (e: CancellationException) {
            // Cancellation calls execute() rather than fail().
            withContext(outputCallback) { taskSource.execute() }
        } catch (e: Exception) {
            TaskResult.forError<Void>(e)
            withContext(outputCallback) { taskSource.fail(e) }
        }
    } finally {
        // Runs on every path, including cancellation and when prepare() throws, so complete()
        // always comes last.
        withContext(outputCallback) { taskSource.complete() }
    }
}
