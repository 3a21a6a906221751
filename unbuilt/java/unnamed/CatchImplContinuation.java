/*
 * Continuation frame for the suspending catchImpl flow operator. On resumption it stores the
 * value, sets the sign bit of mLabel and re-enters FlowErrors.catchImpl with itself, passing null
 * for both other arguments.
 */
package unnamed;

@ContinuationMetadata(c = "kotlinx.coroutines.flow.FlowKt__ErrorsKt", f = "Errors.kt", l = {152}, m = "catchImpl")
public final class CatchImplContinuation<T> extends ContinuationImplBase {
    public Object mResult;
    public int mLabel;
    public UpstreamFlow mUpstream;

    public CatchImplContinuation(Continuation2<? super CatchImplContinuation> continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        mResult = obj;
        mLabel |= Integer.MIN_VALUE;
        return FlowErrors.catchImpl(this, null, null);
    }
}
