/*
 * Base worker whose doWork wraps the subclass's performWork. It runs that method on the default
 * dispatcher and records start and finish times through WorkData.Data2, under the tag from
 * WorkTags.firstTag.
 */
package com.lorsaza.gphone.base.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.lorsaza.gphone.base.work.WorkData.Data2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.concurrent.CancellationException
import unnamed.AppScope
import unnamed.BlDispatchers
import unnamed.ErrorLogger
import unnamed.logError

abstract class blBaseCoroutineWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    abstract suspend fun performWork(): ListenableWorker.Result

    final override suspend fun doWork(): ListenableWorker.Result {
        val tag = WorkTags.firstTag(javaClass.simpleName, tags)

        //log run attempts >= 1
        if (0 != runAttemptCount) {
            ErrorLogger.log(applicationContext, "worker $tag(#$id) $runAttemptCount run attempt")
        }

        try {
            // This is launched without waiting, so performWork can begin before the start time is
            // stored.
            AppScope.GLOBAL.launch(BlDispatchers.defaultDispatcher) { Data2.setLastDoWorkStartTime(tag, id) }
            val rslt = withContext(BlDispatchers.defaultDispatcher){
                performWork()
            }

            return rslt
        } catch (e: Throwable) {
            if (e is CancellationException) {
                ErrorLogger.log(applicationContext, "worker $tag(#$id) cancelled")
            } else if (e !is IOException) {
                logError("worker $tag(#$id) error", e)
            }
            // Any thrown error, cancellation included, is reported as success, so WorkManager does
            // not schedule a retry for it.
            return ListenableWorker.Result.success()
        } finally {
            // Runs on every exit path, so each run gets a finish time even after an error.
            AppScope.GLOBAL.launch(BlDispatchers.defaultDispatcher) { Data2.setLastDoWorkFinishTime(tag, id) }
        }
    }
}
