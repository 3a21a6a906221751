/*
 * Keeps a count of pending jobs per JsonFileStore, guarded by one mutex, so callers can track work
 * on a store and wait for it to drain. increaseJobNum and decreaseJobNum change the count and
 * return the result, and getUnhandledJobNum reads it. waitForJobs polls getUnhandledJobNum until
 * the count is zero or a deadline passes. Each increase needs a matching decrease, or waiters run
 * until their timeout.
 */
package unnamed

import android.os.Looper
import android.os.SystemClock
import androidx.collection.MutableObjectIntMap
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

object JobTracker : CoroutineScope {
    @JvmStatic
    private val lock = ConfigManager.createMutex()

    @JvmStatic
    private val dispatcher = ioDispatcher

    @JvmStatic
    private val mutex = ConfigManager.createMutex()

    override val coroutineContext: CoroutineContext
        get() = ScopeContexts.jobContext.value

    /**
     * decreaseJobNum removes a store's entry when its count drops to zero.
     */
    @JvmStatic
    private val jobCounts = MutableObjectIntMap<JsonFileStore>()

    @JvmStatic
    private val jobGroupId = AtomicInteger(0)

    /**
     * Read and write happen under the same mutex, so concurrent increments on one store are not
     * lost.
     */
    suspend fun increaseJobNum(store: JsonFileStore): Int {
        mutex.withLock {
            var currentCount = jobCounts.贐(store)
            currentCount++
            jobCounts.飌(currentCount, store)
            return currentCount
        }
    }

    suspend fun waitForJobs(store: JsonFileStore) {
        if (getUnhandledJobNum(store) <= 0) {
            return
        }

        val isMainThread = Looper.getMainLooper().isCurrentThread
        // With a count stuck at 2 on the main thread, the loop polls about every 10 ms, roughly
        // 150 times, before the 1500 ms deadline ends it.
        val timeoutMs = if (isMainThread) 1500 else 30000
        val deadline = SystemClock.elapsedRealtime() + timeoutMs

        var isTimeout = true
        while ((SystemClock.elapsedRealtime() < deadline)) {
            val remainingJobs = getUnhandledJobNum(store)
            if (remainingJobs <= 0) {
                isTimeout = false
                break
            }
            delay(10)
        }

        // A timeout is only logged; the method returns normally either way.
        if (isTimeout) {
            TimeoutException("wait too long for all jobs done for file []").let {
                BaseApplication.logError("wait too long for all jobs done for file []", it)
            }
        }
    }

    suspend fun decreaseJobNum(store: JsonFileStore): Int {
        mutex.withLock {
            val oldCount = jobCounts.贐(store)
            var newCount = 0
            if (oldCount > 0) { // only decrement if current count > 0
                newCount = oldCount - 1
                // At zero the entry is dropped rather than stored.
                if (newCount == 0) {
                    jobCounts.remove(store)
                } else {
                    jobCounts.飌(newCount, store)
                }
            }
            // Returns 0 both when the count reached zero and when there was nothing to decrement.
            return newCount
        }
    }

    suspend fun getUnhandledJobNum(store: JsonFileStore): Int {
        mutex.withLock { return jobCounts.贐(store) }
    }
}
