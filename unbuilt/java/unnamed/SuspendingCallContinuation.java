/*
 * Runs a two-argument suspend block as a small state machine. Label 0 invokes the block with the
 * stored argument and this continuation, label 1 handles the resume after a suspension, and any
 * later call is rejected.
 */
package unnamed;

public final class SuspendingCallContinuation extends ContinuationDelegate {
    public final BinaryCallable suspendBlock;
    public final Object argument;
    public int label;

    public SuspendingCallContinuation(Continuation2 continuation, CoroutineContext context, BinaryCallable suspendBlock, Object argument) {
        super(continuation, context);
        this.suspendBlock = suspendBlock;
        this.argument = argument;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Each branch advances label before doing its work, so resuming the same state a second
        // time falls to the default branch and throws.
        switch (this.label) {
            default:
                throw new IllegalStateException("This coroutine had already completed".toString());
            case 1:
                this.label = 2;
                // Resumed after suspension: a failed outcome is rethrown, and a value is returned
                // as the final result.
                FailureKt.throwIfFailure(result);
                return result;
            case 0:
                this.label = 1;
                // A failure passed into the first call is rethrown before the block runs.
                FailureKt.throwIfFailure(result);
                BinaryCallable blockFunction = this.suspendBlock;
                // Checks that the block takes two parameters before calling it.
                FunctionCastKt.checkFunctionCast(2, blockFunction);
                // Returns either the finished value or the suspension marker. After a suspension,
                // the block later resumes this continuation, which enters case 1.
                result = blockFunction.invoke(this.argument, this);
                return result;
        }
    }
}
