/*
 * Suspends until JobTracker.waitForJobs returns for the given store.
 */
package unnamed

class WaitAllJobsHandled(private val storage: JsonFileStore) {

    suspend fun run() {
        JobTracker.waitForJobs(storage)
    }
}
