/*
 * Holds the suspended state of one await call on an awaiter: the value delivered on resumption and
 * the label.
 */
package unnamed;

@ContinuationInfo(c = "com.lorsaza.gphone.base.pm.blUnusedAppRestrictions$Companion", f = "blUnusedAppRestrictions.kt", l = {112}, m = "GetUnusedAppRestrictionsStatus")
public final class UnusedAppRestrictionsContinuation extends ContinuationDelegate {
    public Object result;
    public int label;
    public final FutureAwaiter.Awaiter companion;

    public UnusedAppRestrictionsContinuation(final FutureAwaiter.Awaiter awaiter, final Continuation2<? super UnusedAppRestrictionsContinuation> continuation) {
        super((Continuation2) continuation);
        this.companion = awaiter;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        this.result = o;
        // Sign bit marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Calls await again with a null first argument and this object, so the awaiter picks up
        // the stored result and label.
        return this.companion.await(null, this);
    }
}
