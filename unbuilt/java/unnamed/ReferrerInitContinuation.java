/*
 * Holds the suspended state of CampaignReferrer.initInternal for mReceiver. On resumption it
 * stores the value in mResult, sets mLabel's sign bit and re-enters initInternal with this frame.
 * The context, referrer and index fields keep values across suspension points.
 */
package unnamed;

import android.content.Context;

@ContinuationMetadata(c = "com.lorsaza.gphone.base.ga.blCampaignReferrer", f = "blCampaignReferrer.kt", l = {118}, m = "_Init")
public final class ReferrerInitContinuation extends ContinuationImplBase {
    public Object mResult;
    public int mLabel;
    public final CampaignReferrer mReceiver;
    public Context mContext;
    public CampaignReferrer mReferrer;
    public int mIndex;

    public ReferrerInitContinuation(CampaignReferrer referrer, Continuation2<? super ReferrerInitContinuation> continuation) {
        super(continuation);
        this.mReceiver = referrer;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        mResult = value;
        mLabel |= Integer.MIN_VALUE;
        return CampaignReferrer.initInternal(mReceiver, null, this);
    }
}
