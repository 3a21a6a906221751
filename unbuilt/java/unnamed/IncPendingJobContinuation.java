/*
 * Holds the suspended state of JobTracker.increaseJobNum between suspensions. invokeSuspend stores
 * the resumed result and calls back into that method with this object.
 */
package unnamed;

@ContinuationMetadata(c = "com.lorsaza.gphone.base.io.blJsonFileSmParallel", f = "blJsonFileStorageMgr.kt", l = {613}, m = "_IncPendingJobNum")
public final class IncPendingJobContinuation extends ContinuationDelegate {
    public JobLock lock;
    public JsonFileStore store;
    public Object result;
    public int state;
    public final JobTracker tracker;

    public IncPendingJobContinuation(JobTracker jobTracker, Continuation2<? super IncPendingJobContinuation> continuation) {
        super((Continuation2) continuation);
        this.tracker = jobTracker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of state before re-entry and keeps the lower bits unchanged.
        this.state |= Integer.MIN_VALUE;
        return JobTracker.increaseJobNum(this.tracker, null, this);
    }
}
