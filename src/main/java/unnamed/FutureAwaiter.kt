/*
 * Suspends until PackageManagerCompat reports the unused-app-restrictions status for the receiver,
 * reading a finished future at once and otherwise waiting on a listener; any Exception becomes 0.
 */
package unnamed

import androidx.core.content.PackageManagerCompat
import androidx.work.DirectExecutor
import java.util.concurrent.ExecutionException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class FutureAwaiter {
    companion object Awaiter {
        // Returns 0 when the status cannot be determined
        suspend fun ManagePermissionsWnd2.await(): Int {
            val future: com.google.common.util.concurrent.ListenableFuture<Int> =
                PackageManagerCompat.getUnusedAppRestrictionsStatus(this)
            return try {
                // A future that is already done is read without suspending.
                if (future.isDone) {
                    return try {
                        future.get()
                    } catch (e: ExecutionException) {
                        throw e.cause ?: e
                    }
                } else {
                    suspendCancellableCoroutine {
                        future.addListener({
                            try {
                                it.resume(future.get())
                            } catch (e: Throwable) {
                                // Unwraps the ExecutionException so the original cause reaches the
                                // outer catch.
                                it.resumeWithException(e.cause ?: e)
                            }
                        }, DirectExecutor.INSTANCE)
                        // Cancelling the coroutine cancels the future without interrupting it.
                        it.invokeOnCancellation { future.cancel(false) }
                    }
                }

            } catch (e: Exception) {
                // Coroutine cancellation also ends here, because its CancellationException is an
                // Exception.
                0
            }

        }
    }
}
