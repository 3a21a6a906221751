/*
 * State object for AppReviewHelper.requestReviewInfo: on resumption it stores the incoming result,
 * sets the top bit of label and calls requestReviewInfo again with itself.
 */
package unnamed;

public final class RequestReviewContinuation extends ContinuationDelegate {
    public Object result;
    public Object spilledValue;
    public int label;
    public final AppReviewHelper owner;

    public RequestReviewContinuation(AppReviewHelper owner, Continuation2<? super RequestReviewContinuation> completion) {
        super((Continuation2) completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return AppReviewHelper.requestReviewInfo(this.owner, this);
    }
}
