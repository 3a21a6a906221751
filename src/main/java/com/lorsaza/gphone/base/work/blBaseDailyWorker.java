/*
 * Base for daily work: doWork wraps the subclass's runWork with logging and with start and finish
 * bookkeeping keyed by the worker's tag name. After a success it queues a follow-up step on
 * GlobalWorker, 100 ms later. That step cancels this name's enqueued or blocked work and builds a
 * DailyWorkRequest from the same class, input data and tags. It then calls rescheduleWork. A throw
 * from runWork is logged but still counts as success, so rescheduling happens anyway.
 */
package com.lorsaza.gphone.base.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.WorkInfo;
import androidx.work.WorkQuery;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import unnamed.BaseApplication;
import unnamed.BaseCallback;
import unnamed.CommonUtils;
import unnamed.ErrorLogger;
import unnamed.GlobalWorker;
import unnamed.DailyWorkRequest;

public abstract class blBaseDailyWorker extends Worker {
    public blBaseDailyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Subclasses do the task here; a Success result leads to the rescheduling step.
     */
    public abstract Result runWork();
    public abstract void rescheduleWork();

    @NonNull
    @Override
    public final Result doWork() {
        Set<String> tags = getTags();
        String workName = WorkTags.firstTag(getClass().getSimpleName(), tags);
        {
            // The attempt count is 0 on a first run, so only retries are logged, for example
            // "worker daily(#id) 2 run attempt".
            final @Nullable Integer attempts = getRunAttemptCount() != 0 ? getRunAttemptCount() : null;
            if (attempts != null) {
                ErrorLogger.log(getApplicationContext(), "worker " + workName + "(#" + getId() + ") " + attempts + " run attempt");
            }

        }
        SetLastDoWorkStartTimeSyncKt.setLastDoWorkStartTimeSync(workName, getId());
        // Starts as Success, so a throw from runWork leaves it unchanged and the task is still
        // rescheduled.
        Result result = new Result.Success();
        try {
            result = runWork();
        } catch (final Throwable t) {
            BaseApplication.logError("worker " + workName + "(#" + getId() + ") error", t);
        } finally {
            // The finish time is written in finally, so it is stored even when runWork threw.
            WorkData.Data2.INSTANCE.setLastDoWorkFinishTimeSync(workName, getId());
            if (result instanceof Result.Success) {
                GlobalWorker.GLOBAL_WORKER.postDelayed(new BaseCallback() {
                    @Override
                    public final void execute() {
                        WorkManagerImpl mgr = WorkManagerHelper.getWorkManager(getApplicationContext());
                        WorkQuery query = WorkQuery.Builder
                                .fromTags(Collections.singletonList(workName))
                                .addStates(CommonUtils.listOf(new WorkInfo.State[]{WorkInfo.State.ENQUEUED, WorkInfo.State.BLOCKED}))
                                .build();
                        List<WorkInfo> allWork = WorkManagerHelper.getWorkListBlocking(mgr, query);
                        // cancel pending runs of this work
                        if (allWork != null && !allWork.isEmpty()) {
                            for (WorkInfo w : allWork) {
                                mgr.cancelWorkById(w.getId());
                            }
                        }
                        // The second argument is read from input key ":blBaseDailyWorker:.s", or
                        // is -1 when that key is absent.
                        DailyWorkRequest builder = new DailyWorkRequest(
                                blBaseDailyWorker.this.getClass(),
                                getInputData().getLong(":blBaseDailyWorker:.s", -1L)
                        );
                        builder.withInputData(getInputData());
                        for (String tag : getTags()) {
                            // Copies every current tag, workName included, onto the request's
                            // builder.
                            builder.builder.addTag(tag);
                        }
                        rescheduleWork();
                    }
                }, 100L);
            }
        }
        return result;
    }

    @Override
    public final void onStopped() {
        // Uses the same name as doWork so start, finish and cancel log lines match.
        Set<String> tags = getTags();
        String workName = WorkTags.firstTag(getClass().getSimpleName(), tags);
        ErrorLogger.log(getApplicationContext(), "worker " + workName + "(#" + getId() + ") cancelled");
    }
}
