package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class CallInBackgroundCoroutine(
    private val delayMillis: Long,
    private val task: AdsCallback,
) {
    suspend fun run() {
        try {
            try {
                // Zero or negative delays run the task immediately.
                if (delayMillis > 0L) {
                    delay(delayMillis)
                }
                task.doInBackground()
                withContext(DispatcherHolder.callbackDispatcher) {
                    PrepareTaskCoroutine(task).run()
                }
            } catch (e: CancellationException) {
                withContext(DispatcherHolder.callbackDispatcher) {
                    CompleteTaskCoroutine(task).run()
                }
                return
            } catch (e: Exception) {
                val tcs = TaskCompletionSource2.fromError<Void>(e)
                withContext(DispatcherHolder.callbackDispatcher) {
                    SetErrorCoroutine(
                        task,
                        tcs,
                        e,
                    ).run()
                }
            }
        } finally {
            withContext(DispatcherHolder.callbackDispatcher) {
                FinishTaskCoroutine(task).run()
            }
        }
    }
}
