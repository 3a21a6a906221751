/*
 * Continuation delegate whose transform rethrows a failed parent result through
 * FailureKt.throwIfFailure and otherwise passes the result on unchanged.
 */
package unnamed;

public final class ValueTransform extends ContinuationDelegate {
  @Override
  public final Object transform(final Object parentResult) {
    FailureKt.throwIfFailure(parentResult);
    return parentResult;
  }

  public ValueTransform(final Continuation2 continuation, final CoroutineContext parent) {
    super(continuation, parent);
  }
}
