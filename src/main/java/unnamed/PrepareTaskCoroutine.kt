/*
 * Step that is switched to on the callback dispatcher once the task body returns without throwing.
 */
package unnamed

class PrepareTaskCoroutine(
    private val task: AppLogger.Task,
) {
    fun run() {
    }
}
