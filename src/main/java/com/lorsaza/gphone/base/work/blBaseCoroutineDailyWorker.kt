/*
 * Base for WorkManager workers that run on a daily cycle. doWork runs the subclass's performWork
 * on the default dispatcher and records start and finish times under the worker's first tag. After
 * a success or any thrown error, it launches rescheduleWork, which cancels pending work with that
 * tag and then calls the subclass's scheduleNext. The timing writes and rescheduling are launched
 * in GlobalScope, so they are not tied to this worker and may finish after doWork returns.
 */
package com.lorsaza.gphone.base.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import androidx.work.WorkerParameters
import java.util.concurrent.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseApplication
import unnamed.BlDispatchers
import unnamed.ErrorLogger
import unnamed.DailyWorkRequest

abstract class blBaseCoroutineDailyWorker(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    companion object {

        /**
         * Cancels every ENQUEUED or BLOCKED work item carrying workTag before scheduleNext runs; a
         * null or empty query result skips cancellation.
         */
        suspend  fun rescheduleWork(worker: blBaseCoroutineDailyWorker, workTag: String) {
            val wm = WorkManagerHelper.getWorkManager(worker.applicationContext)
            val workQueryBuilder = WorkQuery.Builder.fromTags(listOf(workTag))
            workQueryBuilder.addStates(
                listOf(
                    WorkInfo.State.ENQUEUED,
                    WorkInfo.State.BLOCKED
                )
            )
            val ls = WorkManagerHelper.queryWorkList(wm, workQueryBuilder.build())
            if (ls?.isNotEmpty() == true) {
                for (workInfo in ls) {
                    wm.cancelWorkById(workInfo!!.id)
                }
            }

            // The period is read from input data only when it is stored as a Long; a missing key
            // or any other type gives -1.
            val period = worker.inputData.keyValueMap[":blBaseDailyWorker:.s"].let {
                if (it is Long) it
                else -1L
            }
            val dailyWorker = DailyWorkRequest(worker.javaClass, period)
            dailyWorker.withInputData(worker.inputData)
            for (tag in worker.tags) {
                dailyWorker.builder.addTag(tag)
            }
            with(worker) {
                scheduleNext()
            }
        }
    }

    abstract suspend fun scheduleNext()

    override suspend fun doWork(): Result {
        val firstTag = WorkTags.firstTag(javaClass.simpleName, tags)
        val runAttemptCount = runAttemptCount
        // A nonzero count means WorkManager is retrying this run, so the attempt is logged.
        if (runAttemptCount != 0) {
            ErrorLogger.log(
                applicationContext,
                "worker $firstTag(#${id}) $runAttemptCount run attempt"
            )
        }
        GlobalScope.launch(BlDispatchers.defaultDispatcher) {
            WorkData.Data2.setLastDoWorkStartTime(firstTag, id)
        }
        var ret: Result = Result.success()
        try {
            ret = withContext(BlDispatchers.defaultDispatcher) {
                performWork()
            }
        } catch (e: Throwable) {
            // On the JVM, coroutine cancellation is thrown as this exception type, so cancellation
            // is logged apart from other errors.
            if (e is CancellationException) {
                ErrorLogger.log(applicationContext, "worker $firstTag(#${id}) cancelled")
            } else {
                BaseApplication.logError("worker $firstTag(#${id}) error", e)
            }
            GlobalScope.launch(BlDispatchers.defaultDispatcher) {
                WorkData.Data2.setLastDoWorkFinishTime(firstTag, id)
            }
            GlobalScope.launch(BlDispatchers.defaultDispatcher) {
                delay(100L)
                rescheduleWork(this@blBaseCoroutineDailyWorker, firstTag)
            }
            // ret still holds its initial success value, because the assignment inside the try
            // never completed.
            return ret
        }

        GlobalScope.launch(BlDispatchers.defaultDispatcher) {
            WorkData.Data2.setLastDoWorkFinishTime(firstTag, id)
        }
        // A failure or retry result skips rescheduling.
        if (ret is Result.Success) {
            // schedule the next daily run only after a successful run
            GlobalScope.launch(BlDispatchers.defaultDispatcher) {
                delay(100L)
                rescheduleWork(this@blBaseCoroutineDailyWorker, firstTag)
            }
        }
        return ret
    }

    /**
     * Whatever this throws is caught by doWork, which logs it and reschedules.
     */
    abstract suspend fun performWork(): Result

}
