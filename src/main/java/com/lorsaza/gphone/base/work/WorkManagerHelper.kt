/*
 * Obtains the WorkManager instance, initializing it with a default Configuration when needed, and
 * queries WorkInfo lists by WorkQuery in two forms. One is a blocking call with a five-second
 * timeout, and the other is a suspending call that waits on the future's listener. Both query
 * methods turn an empty result or any Exception into null, so callers only need a null check.
 */
package com.lorsaza.gphone.base.work

import android.content.Context
import androidx.work.Configuration
import androidx.work.DirectExecutor
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object WorkManagerHelper {

    /**
     * Get WorkManager.
     */
    @JvmStatic
    fun getWorkManager(context: Context): WorkManagerImpl {
        var ret: WorkManagerImpl
        try {
            ret = WorkManagerImpl.getInstance(context)
        } catch (e: IllegalStateException) {
            // WorkManager is not initialized.
            val builder = Configuration.Builder()
            // Initializes with a default Configuration, then fetches the instance that now exists.
            WorkManagerImpl.initialize(context, builder.build())
            ret = WorkManagerImpl.getInstance(context)
        }
        return ret
    }

    /**
     * @return info list or null
     */
    @JvmStatic
    fun getWorkListBlocking(workMgr: WorkManagerImpl, query: WorkQuery): List<WorkInfo?>? {
        var ret: List<WorkInfo?>?
        try {
            val future = workMgr.getWorkInfos(query)
            // Waits at most 5 seconds; a timeout throws and is turned into null below.
            ret = future[5, TimeUnit.SECONDS]
            if (ret.isEmpty()) {
                ret = null
            }
        } catch (e: Exception) {
            ret = null
        }
        return ret
    }

    /**
     * @return info list or null
     */
    suspend fun queryWorkList(workMgr: WorkManagerImpl, query: WorkQuery): List<WorkInfo?>? {
        var ret: List<WorkInfo?>?
        try {
            val future = workMgr.getWorkInfos(query)
            // An already completed future is read directly, and an ExecutionException is unwrapped
            // to its cause, which the outer catch still maps to null if it is an Exception.
            ret = if (future.isDone) {
                try {
                    future.get()
                } catch (e: ExecutionException) {
                    throw e.cause ?: e
                }
            } else {
                suspendCancellableCoroutine {
                    future.addListener({
                        try {
                            it.resume(future.get())
                        } catch (t: Throwable) {
                            it.resumeWithException(t)
                        }
                    }, DirectExecutor.INSTANCE)
                    // Cancelling the waiting coroutine also cancels the pending future.
                    it.invokeOnCancellation {
                        future.cancel(true)
                    }
                }
            }
            if (ret.isEmpty()) {
                ret = null
            }
        } catch (e: Exception) {
            ret = null
        }
        return ret
    }
}
