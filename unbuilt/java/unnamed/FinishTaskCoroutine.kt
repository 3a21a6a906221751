package unnamed

/**
 * Final step, reached on every outcome via finally.
 */
class FinishTaskCoroutine(
    private val task: AdsCallback,
) {
    fun run() {
        task.onFinished()
    }
}
