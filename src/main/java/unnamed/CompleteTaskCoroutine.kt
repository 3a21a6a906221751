package unnamed

/**
 * Cancellation step: forwards to onStartFailed on the callback dispatcher.
 */
class CompleteTaskCoroutine(
    private val task: AppLogger.Task,
) {
    fun run() {
        task.onStartFailed()
    }
}
