/*
 * Error step that hands the caught exception to the task's onError hook.
 */
package unnamed

class SetErrorCoroutine(
    private val task: AppLogger.Task,
    private val tcs: TaskCompletionSource2<Void>,
    private val e: Exception,
) {
    fun run() {
        task.onError(e)
    }
}
