/*
 * Sends elements, or an error wrapped as a ClosedCause, into a ChannelBase buffer, retrying while
 * the offer is suspended.
 */
package unnamed;

public final class ChannelSendBuffer<T> extends ChannelBase implements SendBuffer<T> {
   @Override
   public final boolean accept(T element) {
      Object result;
      // retry while the state update asks for another attempt
      do {
         // SUSPENDED repeats the offer, FAILED returns false, and SUCCESS or any other value ends
         // with true; the loop condition reduces to result == SUSPENDED.
         result = offerResult(getBuffer(), element);
         if (result == ChannelResult2.FAILED) {
            return false;
         }
      } while (result != ChannelResult2.SUCCESS && result == ChannelResult2.SUSPENDED);

      return true;
   }

   @Override
   public final boolean onError(Throwable cause) {
      // The error is offered under the same retry rule as accept.
      ClosedCause closed = new ClosedCause(cause, false);
      Object result;
      do {
         result = offerResult(getBuffer(), closed);
         if (result == ChannelResult2.FAILED) {
            return false;
         }
      } while (result != ChannelResult2.SUCCESS && result == ChannelResult2.SUSPENDED);

      return true;
   }

   public ChannelSendBuffer(boolean buffered) {
      super(buffered);
   }
}
