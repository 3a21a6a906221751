/*
 * Holds the suspended state of one rescheduleWork call, including the worker and the
 * WorkManagerImpl it was using, so that the call can continue where it stopped.
 */
package unnamed;

import androidx.work.impl.WorkManagerImpl;

import com.lorsaza.gphone.base.work.blBaseCoroutineDailyWorker;

@ContinuationInfo(c = "com.lorsaza.gphone.base.work.blBaseCoroutineDailyWorker", f = "blBaseCoroutineDailyWorker.kt", l = {145, 141}, m = "_ScheduleNextDailyWork")
public final class ScheduleNextDailyWorkContinuation extends ContinuationDelegate {
    public Object result;
    public blBaseCoroutineDailyWorker currentWorker;
    public WorkManagerImpl workManager;
    public int label;
    public final blBaseCoroutineDailyWorker worker;

    public ScheduleNextDailyWorkContinuation(final blBaseCoroutineDailyWorker worker, final Continuation2<? super ScheduleNextDailyWorkContinuation> continuation) {
        super((Continuation2) continuation);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        this.result = o;
        // Sign bit marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Re-enters rescheduleWork with the original worker, a null second argument and this
        // object, which carries the result and the label the call needs to continue.
        return blBaseCoroutineDailyWorker.rescheduleWork(this.worker, null, this);
    }
}
