/*
 * Resumes a continuation with the value of a future, blocking in get() until the future is done if
 * it is not done yet.
 */
package unnamed;

import androidx.concurrent.futures.ResolvableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;

public final class FutureResumer implements Runnable {
    public final ResultCallback continuation;
    public final ListenableFuture future;

    public FutureResumer(DeferredValue continuation, ResolvableFuture listenableFuture) {
        this.continuation = continuation;
        this.future = listenableFuture;
    }

    @Override
    public final void run() {
        try {
            this.continuation.resumeWith(this.future.get());
        } catch (Throwable th) {
            // An ExecutionException is unwrapped to its cause; a throwable with no cause, as a
            // plain CancellationException usually has, is passed on as itself. Cancellation goes
            // to tryResumeWithException; any other failure resumes with a Result.Failure.
            Throwable cause = th.getCause();
            if (cause == null) {
                cause = th;
            }
            if (th instanceof CancellationException) {
                this.continuation.tryResumeWithException(cause);
            } else {
                this.continuation.resumeWith(new Result.Failure(cause));
            }
        }
    }
}
