/*
 * Continuation for EmittingCollector's collect: invokeSuspend stores the value it is resumed with,
 * sets the sign bit of label, and calls owner.collect again with this object; flow and
 * subscription are fields that are not set in this class.
 */
package unnamed;

@DebugMetadata(c = "kotlinx.coroutines.flow.SubscribedFlowCollector", f = "Share.kt", l = {415, 419}, m = "onSubscription")
public final class ShareOnSubscriptionContinuation extends ContinuationDelegate {
    public Object result;
    public EmittingCollector flow;
    public Subscription subscription;
    public int label;
    public final EmittingCollector<Object> owner;

    public ShareOnSubscriptionContinuation(EmittingCollector<Object> owner, Continuation2<? super ShareOnSubscriptionContinuation> completion) {
        super((Continuation2) completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Integer.MIN_VALUE sets only the sign bit, leaving the lower bits of label unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(this);
    }
}
