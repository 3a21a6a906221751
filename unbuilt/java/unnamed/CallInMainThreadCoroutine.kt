package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

suspend fun callInMainThreadCoroutine(timeMillis: Long, cb: SafeRunnable) {
    try {
        try {
            if (timeMillis > 0) {
                delay(timeMillis)
            }
            cb.onSuccess()
        } catch (e: CancellationException) {
            cb.onCancel()
        } catch (e: Exception) {
            setError(e)
            cb.onError(e)
        }
    } finally {
        cb.release()
    }
}
