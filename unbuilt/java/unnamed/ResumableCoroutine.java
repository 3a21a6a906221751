/*
 * Runs a two-argument suspending body once, as a small state machine driven by label.
 */
package unnamed;

public final class ResumableCoroutine extends RestrictedContinuation {
    public int label;
    public final ThreeArgInvoker body;
    public final Object receiver;

    public ResumableCoroutine(Object receiver, Continuation2 continuation, ThreeArgInvoker threeArgInvoker) {
        super(continuation);
        this.body = threeArgInvoker;
        this.receiver = receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Label 0 rethrows any failure, moves to 1 and calls the body with the receiver and this;
        // label 1, the resume after suspension, moves to 2, rethrows any failure and returns the
        // result; any other label throws.
        int label = this.label;
        if (label != 0) {
            if (label != 1) {
                throw new IllegalStateException("This coroutine had already completed".toString());
            }
            this.label = 2;
            FailureKt.throwIfFailure(result);
        } else {
            this.label = 1;
            FailureKt.throwIfFailure(result);
            ThreeArgInvoker threeArgInvoker = this.body;
            FunctionCastKt.checkFunctionCast(2, threeArgInvoker);
            result = threeArgInvoker.invoke(this.receiver, this);
        }
        return result;
    }
}
