/*
 * Coroutine that feeds a channel and closes it when it ends: success closes the channel normally,
 * and cancellation closes it with the cause. If the channel was already closed and z is false, the
 * cause goes to CoroutineExceptions.handleUncaught for the context.
 */
package unnamed;

public final class CancellableContinuationImpl2<E> extends ChannelDelegate implements CollectionView<E> {
    public CancellableContinuationImpl2(CoroutineContext coroutineContext, Channel channel) {
        super(coroutineContext, channel);
    }

    @Override
    public final boolean isFull() {
        return super.isFull();
    }

    @Override
    public final void onCancelled(Throwable th, boolean z) {
        if (this.delegate.close(th)) {
            return;
        }
        if (!z) {
            CoroutineExceptions.handleUncaught(this.context, th);
        }
    }

    @Override
    public final CancellableContinuationImpl2 createIterator() {
        return this;
    }

    @Override
    public final void onSuccess(Object obj) {
        this.delegate.close(null);
    }
}
