/*
 * Holds the suspended state of a first operation on a flow. invokeSuspend stores the resumed
 * result, sets the top bit of label to mark a resumption, and re-enters ConfigManager.first with
 * this continuation.
 */
package unnamed;

@CoroutineDebugInfo(c = "kotlinx.coroutines.flow.FlowKt__ReduceKt", f = "Reduce.kt", l = 179, m = "first")
public final class FlowFirstContinuation<T> extends ContinuationDelegate {
    public Object result;
    public int label;
    public Holder flow;
    public CoroutineResult collector;

    public FlowFirstContinuation(Continuation2<? super FlowFirstContinuation> continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return ConfigManager.first(null, this);
    }
}
