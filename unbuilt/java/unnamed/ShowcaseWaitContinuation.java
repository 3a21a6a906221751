/*
 * Continuation used by ShowcaseFragment.waitForResumed: on resumption it stores the incoming
 * value, sets the sign bit of resultState, and calls waitForResumed again with its owner, a null
 * argument and itself.
 */
package unnamed;

import android.app.Activity;

public final class ShowcaseWaitContinuation extends ContinuationDelegate {
    public final ShowcaseFragment owner;
    public Object result;
    public int resultState;
    public Activity activity;

    public ShowcaseWaitContinuation(ShowcaseFragment showcaseFragment, Continuation2<? super ShowcaseWaitContinuation> continuation2) {
        super((Continuation2) continuation2);
        this.owner = showcaseFragment;
    }

    @Override
    public final Object resumeWith(Object obj) {
        this.result = obj;
        this.resultState |= Integer.MIN_VALUE;
        return ShowcaseFragment.waitForResumed(this.owner, null, this);
    }
}
