/*
 * Called with a Throwable, it cancels the held future without interrupting work that is already
 * running and returns VoidValue.INSTANCE; an argument that is not a Throwable throws
 * ClassCastException.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public final class CancelFutureOnError extends kotlin.jvm.internal.Lambda implements LifecycleFunction {
    public final ListenableFuture future;

    public CancelFutureOnError(final ListenableFuture future) {
        super(1);
        this.future = future;
    }

    @Override
    public final Object invoke(final Object o) {
        final Throwable t = (Throwable) o;
        this.future.cancel(false);
        return VoidValue.INSTANCE;
    }
}
