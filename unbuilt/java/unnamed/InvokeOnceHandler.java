/*
 * Wraps a Throwable handler so that it runs at most once. The first onCancel flips the atomic flag
 * from 0 to 1 and calls the handler, and invoke routes its argument there. Later or concurrent
 * calls find the flag already set and do nothing.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class InvokeOnceHandler extends ContinuationHandler {
    public static final AtomicIntegerFieldUpdater INVOKED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(InvokeOnceHandler.class, "_invoked$volatile");
    private volatile int _invoked$volatile;
    public final LifecycleFunction<Throwable, VoidValue> handler;

    public InvokeOnceHandler(LifecycleFunction<? super Throwable, VoidValue> function1) {
        this.handler = (LifecycleFunction<Throwable, VoidValue>) function1;
    }

    @Override
    public final Object invoke(Object obj) {
        onCancel((Throwable) obj);
        return VoidValue.INSTANCE;
    }

    @Override
    public final void onCancel(Throwable th) {
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            this.handler.invoke(th);
        }
    }
}
