/*
 * Final step of a background run, which calls the task's onFinish hook.
 */
package unnamed

class FinishTaskCoroutine(
    private val task: AppLogger.Task,
) {
    fun run() {
        task.onFinish()
    }
}
