/*
 * A continuation step that passes each result to FailureKt.throwIfFailure and then returns the
 * result unchanged.
 */
package unnamed;

public final class IdentityContinuation extends RestrictedContinuation {
   @Override
   public Object afterResume(Object result) {
      FailureKt.throwIfFailure(result);
      return result;
   }

   public IdentityContinuation(Continuation2 completion) {
      super(completion);
   }
}
