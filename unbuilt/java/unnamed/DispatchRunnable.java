/*
 * Runs one of several actions chosen by an int code fixed at construction, acting on two objects
 * also fixed at construction. The codes 0 and 3 through 10 each have their own case, and every
 * other value, including 1 and 2, falls to the default. Each case casts first and second to its
 * own types, so the code must be paired with objects of matching classes or run() throws
 * ClassCastException. Instances share no state; each case touches only the two objects it was
 * built with, and several cases complete or cancel a future held by them.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.room.MultiInstanceInvalidationClient;
import androidx.room.MultiInstanceInvalidationClient$callback$1;
import androidx.room.TransactionExecutor;
import androidx.work.ListenableWorker;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.background.greedy.TimeLimiter;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.utils.WorkForegroundRunnable;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Arrays;
import java.util.List;

/**
 * A Runnable that selects its action by type; first and second are cast to types that differ per
 * case.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the case in run(); because unlisted values reach the default, a mistyped code is not
     * rejected but treated as a job service and its parameters.
     */
    public final int type;
    public final Object first;
    public final Object second;

    /**
     * The int is the middle argument: obj becomes first, i becomes type and obj2 becomes second,
     * so callers must keep this order.
     */
    public DispatchRunnable(Object obj, int i, Object obj2) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Case 4: first is the client and second the table names; getClass() throws
     * NullPointerException on a null client before any work, and the names are copied into a fresh
     * array that is passed on as varargs.
     */
    private final void notifyTablesInvalidated() {
        MultiInstanceInvalidationClient multiInstanceInvalidationClient = (MultiInstanceInvalidationClient) this.first;
        String[] strArr = (String[]) this.second;
        int i = MultiInstanceInvalidationClient$callback$1.ڨ;
        multiInstanceInvalidationClient.getClass();
        multiInstanceInvalidationClient.getInvalidationTracker().notifyObserversByTableNames(Arrays.copyOf(strArr, strArr.length));
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 6:
                Object obj = this.first;
                Object obj2 = this.second;
                // Propagates cancellation of the worker future to the dependent future.
                if (((WorkerWrapper) obj).觻.isCancelled()) {
                    ((ListenableFuture) obj2).cancel(true);
                    return;
                }
                // If the worker future is not cancelled, the dependent future is left untouched.
                return;
            case 4:
                notifyTablesInvalidated();
                return;
            case 3:
                // Case 3 passes first and second unchanged to the initializer's static method.
                ProfileInstallerInitializer.ڨ((ProfileInstallerInitializer) ((DispatchRunnable) this).first, (Context) ((DispatchRunnable) this).second);
                return;
            case 0:
                ((ResourcesCompat.FontCallback) ((DispatchRunnable) this).first).ァ((Typeface) ((DispatchRunnable) this).second);
                return;
            case 9:
                WorkForegroundRunnable workForegroundRunnable = (WorkForegroundRunnable) ((DispatchRunnable) this).first;
                SettableFuture settableFuture = (SettableFuture) ((DispatchRunnable) this).second;
                // Forwards the foreground info future unless the work was already cancelled.
                if (!workForegroundRunnable.齆.isCancelled()) {
                    settableFuture.齰(workForegroundRunnable.讅.getForegroundInfoAsync());
                    return;
                } else {
                    settableFuture.cancel(true);
                    return;
                }
            // Any type not listed reports the job as finished without reschedule.
            default:
                JobService jobInfoSchedulerService = (JobInfoSchedulerService) this.first;
                jobInfoSchedulerService.jobFinished(((JobParameters) this.second), false);
                return;
            case 5:
                Runnable runnable = (Runnable) ((DispatchRunnable) this).first;
                TransactionExecutor transactionExecutor = (TransactionExecutor) ((DispatchRunnable) this).second;
                // Case 5 runs first as a plain Runnable and then calls 豅 on the executor in
                // second.
                try {
                    runnable.run();
                    return;
                } finally {
                    // Being in finally, this call is made whether the task returns or throws, so a
                    // failing task still reaches the executor before its exception leaves run().
                    transactionExecutor.豅();
                }
            case 8:
                // Here first is the listener list and second the tracker, and the state field is
                // read once per listener.
                for (ConstraintListener listener : (List<ConstraintListener>) ((DispatchRunnable) this).first) {
                    // Each listener receives the tracker's current state.
                    listener.豅(((ConstraintTracker) this.second).飌);
                }
                return;
            case 10:
                ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) ((DispatchRunnable) this).first;
                ListenableFuture listenableFuture = (ListenableFuture) ((DispatchRunnable) this).second;
                // Holding 襫 makes the check of ئ and the completion of 鷭 one step with respect to
                // other code locking the same object, so the flag cannot change between the two.
                synchronized (constraintTrackingWorker.襫) {
                    // If constraints changed meanwhile, the worker retries instead of using the
                    // delegate's result.
                    if (constraintTrackingWorker.ئ) {
                        constraintTrackingWorker.鷭.黶(new ListenableWorker.Result.Retry());
                    } else {
                        constraintTrackingWorker.鷭.齰(listenableFuture);
                    }
                    VoidValue instance = VoidValue.INSTANCE;
                }
                return;
            case 7:
                TimeLimiter timeLimiter = (TimeLimiter) ((DispatchRunnable) this).first;
                StartStopToken startStopToken = (StartStopToken) ((DispatchRunnable) this).second;
                // Stops the work for this token with reason code 3.
                timeLimiter.贐.贐(startStopToken, 3);
                return;
        }
    }
}
