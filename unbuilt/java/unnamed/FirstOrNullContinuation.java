/*
 * Keeps the suspended state of a firstOrNull call between resumptions. On resume it stores the
 * value and sets the sign bit of label, which lets firstOrNull tell a resumed call from a fresh
 * one.
 */
package unnamed;

@DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__ReduceKt", f = "Reduce.kt", l = 179, m = "firstOrNull")
public final class FirstOrNullContinuation<T> extends ContinuationDelegate {
    public Object result;
    public int label;
    /**
     * Keep firstOrNull's holder and collector alive across suspension.
     */
    public Holder holder;
    public CollectorSink collector;

    public FirstOrNullContinuation() {
        super(null);
        throw null;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return ConfigManager.firstOrNull(null, this);
    }

    public FirstOrNullContinuation(Continuation2 completion) {
        super(completion);
    }
}
