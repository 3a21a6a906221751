/*
 * Holds the suspended state of one launchReviewFlow call: the value delivered on resumption, one
 * saved value and the label.
 */
package unnamed;

@ContinuationInfo(c = "com.lorsaza.gphone.base.gplay.blAppReviewManager", f = "blAppReviewManager.kt", l = {255}, m = "_LaunchReview")
public final class LaunchReviewContinuation extends ContinuationDelegate {
    public Object result;
    public Object savedState;
    public int label;
    public final AppReviewHelper owner;

    public LaunchReviewContinuation(final AppReviewHelper owner, final Continuation2<? super LaunchReviewContinuation> continuation) {
        super((Continuation2) continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        this.result = o;
        // Sign bit marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Resumes by calling launchReviewFlow again with this object and a null second argument,
        // so the call continues from the state stored here.
        return AppReviewHelper.launchReviewFlow(this.owner, null, this);
    }
}
