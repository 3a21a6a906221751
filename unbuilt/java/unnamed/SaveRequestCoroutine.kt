/*
 * Saves a JsonFileStore under JobTracker's shared mutex on JobTracker's dispatcher. The file
 * counts as an active job from before the lock wait until after the write.
 */
package unnamed

import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class SaveRequestCoroutine(
    private val revision: Int,
    private val fileName: String,
    private val file: JsonFileStore,
) {
    suspend fun run() {
        // The job is counted before the lock is taken, so saves still waiting on the mutex are
        // included.
        val num = JobTracker.increaseJobNum(file)
        JobTracker.mutex.withLock {
            withContext(JobTracker.dispatcher) {
                TempFileCleaner(
                    revision = revision,
                    file = file,
                    num = num,
                    fileName = fileName
                ).run()
            }
        }
        JobTracker.decreaseJobNum(file)
    }
}
