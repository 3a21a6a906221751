/*
 * Delivers a completed ListenableFuture's outcome to a DeferredValue. A value resumes it normally,
 * a cancellation cancels it, and any other failure resumes it with a Result.Failure that carries
 * the unwrapped cause.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;

public final class FutureDeliveryRunnable implements Runnable
{
   public final ResultCallback callback;
   public final ListenableFuture future;

   public FutureDeliveryRunnable(DeferredValue deferredValue, ListenableFuture listenableFuture)
   {
      callback = deferredValue;
      future = listenableFuture;
   }

   @Override
   public final void run()
   {
      ResultCallback target = callback;
      try {
         // get blocks until the future finishes, so this should run once the future is complete or
         // on a thread that may block.
         Object value = future.get();
         target.resumeWith(value);
      } catch (Throwable e) {
         // ExecutionException wraps the real failure as its cause, and that cause is what gets
         // delivered. Exceptions without a cause are delivered as they are.
         Throwable cause = e.getCause();
         if(cause == null) {
            cause = e;
         }

         // The check is made on the caught exception itself. A CancellationException usually has
         // no cause, so it is the exception that gets passed to cancel.
         if((((Object)e) instanceof CancellationException)) {
            target.cancel(cause);
            return;
         }

         target.resumeWith(new Result.Failure(cause));
      }

   }
}
