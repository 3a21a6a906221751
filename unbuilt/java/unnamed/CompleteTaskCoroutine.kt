package unnamed

/**
 * Cancellation step: forwards to onCancelled on the callback dispatcher.
 */
class CompleteTaskCoroutine(
    private val task: AdsCallback,
) {
    fun run() {
        task.onCancelled()
    }
}
