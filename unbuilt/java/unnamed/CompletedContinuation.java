/*
 * An immutable value holding a continuation's result together with its cancel handler,
 * cancellation callback, idempotent-resume token and cancellation cause. equals and hashCode cover
 * all five fields. The mask constructor and copy let callers null out fields or carry them over
 * from an existing instance.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class CompletedContinuation {
   public final Object result;
   public final Dispatcher2 cancelHandler;
   public final LifecycleFunction<Throwable, VoidValue> onCancellation;
   public final Object idempotentResume;
   public final Throwable cancelCause;

   public CompletedContinuation(Object result, Dispatcher2 cancelHandler, LifecycleFunction<? super Throwable, VoidValue> onCancellation, Object idempotentResume, Throwable cancelCause) {
      this.result = result;
      this.cancelHandler = cancelHandler;
      // The unchecked cast stores a callback accepting any Throwable supertype under the narrower
      // field type.
      this.onCancellation = (LifecycleFunction<Throwable, VoidValue>) onCancellation;
      this.idempotentResume = idempotentResume;
      this.cancelCause = cancelCause;
   }

   // Bits of mask mark the arguments that fall back to null.
   public CompletedContinuation(Object result, Dispatcher2 cancelHandler, LifecycleFunction onCancellation, CancellationException cancelCause, int mask) {
      // Mask bits 2, 4 and 16 null out the cancel handler, the callback and the cause, and
      // idempotentResume is always null. For example, mask 6 keeps only the result and the cause.
      this(result, (mask & 2) != 0 ? null : cancelHandler, (mask & 4) != 0 ? null : onCancellation, (Object)null, (mask & 16) != 0 ? null : cancelCause);
   }

   // Bits of mask mark the arguments taken over from the given instance.
   public static CompletedContinuation copy(CompletedContinuation completedContinuation, Dispatcher2 cancelHandler, CancellationException cancelCause, int mask) {
      // The result, onCancellation and idempotentResume always come from the given instance.
      // Without bit 2 the passed handler is used instead of the original one.
      Object result = completedContinuation.result;
      if ((mask & 2) != 0) {
         cancelHandler = completedContinuation.cancelHandler;
      }

      LifecycleFunction<Throwable, VoidValue> onCancellation = completedContinuation.onCancellation;
      Object idempotentResume = completedContinuation.idempotentResume;
      // With bit 16 the original cause is kept, and otherwise the passed cause replaces it,
      // including a null one.
      Throwable cause = (mask & 16) != 0 ? completedContinuation.cancelCause : cancelCause;

      return new CompletedContinuation(result, cancelHandler, onCancellation, idempotentResume, cause);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CompletedContinuation)) {
         return false;
      } else {
         CompletedContinuation that = (CompletedContinuation)other;
         // Fields are compared in declaration order with null-safe equality, and the first
         // mismatch returns false.
         if (!ErrorReporter2.equalsNullSafe(this.result, that.result)) {
            return false;
         } else if (!ErrorReporter2.equalsNullSafe(this.cancelHandler, that.cancelHandler)) {
            return false;
         } else if (!ErrorReporter2.equalsNullSafe(this.onCancellation, that.onCancellation)) {
            return false;
         } else if (!ErrorReporter2.equalsNullSafe(this.idempotentResume, that.idempotentResume)) {
            return false;
         } else {
            return ErrorReporter2.equalsNullSafe(this.cancelCause, that.cancelCause);
         }
      }
   }

   @Override
   public int hashCode() {
      // Each null field adds 0 before the multiply by 31, which keeps the hash consistent with
      // equals treating two nulls as equal.
      int hash = (this.result == null ? 0 : this.result.hashCode()) * 31;
      hash = (hash + (this.cancelHandler == null ? 0 : this.cancelHandler.hashCode())) * 31;
      hash = (hash + (this.onCancellation == null ? 0 : this.onCancellation.hashCode())) * 31;
      hash = (hash + (this.idempotentResume == null ? 0 : this.idempotentResume.hashCode())) * 31;
      return hash + (this.cancelCause == null ? 0 : this.cancelCause.hashCode());
   }

   @Override
   public String toString() {
      return "CompletedContinuation(result=" + this.result + ", cancelHandler=" + this.cancelHandler + ", onCancellation=" + this.onCancellation + ", idempotentResume=" + this.idempotentResume + ", cancelCause=" + this.cancelCause + ')';
   }
}
