/*
 * Callback that turns a finished TaskCompletionSource2 into a continuation result.
 */
package unnamed;

public interface StateHandler<TTaskResult, TContinuationResult> {
    TContinuationResult continueWith(TaskCompletionSource2<TTaskResult> tcs);
}
