/*
 * Carries the resume state for a suspended WorkManagerHelper.queryWorkList call. When resumed, it
 * records the delivered value and sets label's sign bit. It then calls queryWorkList again with
 * null arguments and itself as the continuation.
 */
package unnamed;

import com.lorsaza.gphone.base.work.WorkManagerHelper;

@CoroutineDebugInfo( c = "com.lorsaza.gphone.base.work.blWorkManager", f = "blWorkManager.kt", l = 538, m = "GetWorkInfos")
public final class GetWorkInfosContinuation extends ContinuationDelegate {
    public final WorkManagerHelper workManager;
    public int label;
    public Object result;

    public GetWorkInfosContinuation(WorkManagerHelper workManager, CoroutineContinuation<? super GetWorkInfosContinuation> completion) {
        super((CoroutineContinuation) completion);
        this.workManager = workManager;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        this.result = o;
        this.label |= Integer.MIN_VALUE;
        return this.workManager.queryWorkList(null, null, this);
    }
}
