/*
 * Base for one-off work: doWork names the worker from its tags, logs retries and records start and
 * finish times around the subclass's runWork. Any throwable is logged and turned into a Success
 * result, so an exception never makes the work fail or retry.
 */
package com.lorsaza.gphone.base.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Set;

import unnamed.BaseApplication;
import unnamed.ErrorLogger;

public abstract class blBaseWorker extends Worker {
    public blBaseWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result.Success runWork();

    @NonNull
    @Override
    public final Result doWork() {
        Set<String> tags = getTags();
        String workName = WorkTags.firstTag(getClass().getSimpleName(), tags);
        {
            final @Nullable Integer attempts = getRunAttemptCount() != 0 ? getRunAttemptCount() : null;
            if (attempts != null) {
                ErrorLogger.log(getApplicationContext(), "worker " + workName + "(#" + getId() + ") " + attempts + " run attempt");
            }

        }
        // Recording the start time inside try means a failure there is logged too, and runWork is
        // then skipped.
        try {
            SetLastDoWorkStartTimeSyncKt.setLastDoWorkStartTimeSync(workName, getId());
            return runWork();
        } catch (final Throwable t) {
            BaseApplication.logError("worker " + workName + "(#" + getId() + ") error", t);
        } finally {
            // Runs after runWork's result has been computed, so the finish time is stored on
            // success and on error alike.
            WorkData.Data2.INSTANCE.setLastDoWorkFinishTimeSync(workName, getId());
        }
        // Reached only after a throwable has been caught and logged.
        return new Result.Success();
    }

    @Override
    public final void onStopped() {
        Set<String> tags = getTags();
        String workName = WorkTags.firstTag(getClass().getSimpleName(), tags);
        ErrorLogger.log(getApplicationContext(), "worker " + workName + "(#" + getId() + ") cancelled");
    }
}
