/*
 * Runs a task after an optional delay and then reports the outcome through small step classes,
 * each run on DispatcherHolder.dispatcher. Cancellation goes to CompleteTaskCoroutine, any other
 * exception goes to SetErrorCoroutine, and FinishTaskCoroutine runs last in every case.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class CallInBackgroundCoroutine(
    private val delayMillis: Long,
    private val task: AppLogger.Task,
) {
    suspend fun run() {
        try {
            try {
                if (delayMillis > 0L) {
                    delay(delayMillis)
                }
                task.run()
                withContext(DispatcherHolder.dispatcher) {
                    PrepareTaskCoroutine(task).run()
                }
            } catch (e: CancellationException) {
                // NonCancellable lets this step run even though the coroutine is already
                // cancelled; the return below still passes through the finally block.
                withContext(NonCancellable + DispatcherHolder.dispatcher) {
                    CompleteTaskCoroutine(task).run()
                }
                return
            } catch (e: Exception) {
                val tcs = TaskCompletionSource2.fromError<Void>(e)
                withContext(DispatcherHolder.dispatcher) {
                    SetErrorCoroutine(
                        task,
                        tcs,
                        e,
                    ).run()
                }
            }
        } finally {
            withContext(NonCancellable + DispatcherHolder.dispatcher) {
                FinishTaskCoroutine(task).run()
            }
        }
    }
}
