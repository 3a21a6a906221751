/*
 * An IllegalStateException that carries only a message.
 */
package unnamed;

public final class ContinuationStateException extends IllegalStateException {
   public ContinuationStateException(String message) {
      super(message);
   }
}
