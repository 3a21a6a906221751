/*
 * Coroutine that also acts as a channel, handing iteration, send, receive, select, receiveOrNull,
 * close and close-handler registration to the wrapped delegate. Cancelling cancels the delegate
 * and then this coroutine. close only closes the delegate and leaves the coroutine's own state as
 * it is.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.CancellationException;

/**
 * A coroutine that forwards all channel operations to a delegate channel.
 */
public class ChannelDelegate<E> extends AbstractCoroutine<VoidValue> implements Channel2<E> {
    public final Channel2<E> delegate;

    public ChannelDelegate(@NonNull CoroutineContext parentContext,
                           @NonNull Channel delegate) {
        super(parentContext, true);
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public final ElementIterator<E> iterator() {
        return delegate.iterator();
    }

    @Override
    public final void cancelInternal(CancellationException cause) {
        // The delegate is cancelled before the coroutine, with the same cause.
        delegate.cancel(cause);
        cancelCoroutine(cause);
    }

    @Override
    public final boolean close(@Nullable Throwable cause) {
        // Returns the delegate's result and does not cancel this coroutine.
        return delegate.close(cause);
    }

    @Override
    public final void cancel(final @Nullable CancellationException cause) {
        // Once cancelled, later cancel calls return at once.
        if (isCancelled()) {
            return;
        }

        // A null cause is replaced with a JobCancellationException named after this coroutine, so
        // cancelInternal always gets a non-null cause.
        cancelInternal(cause == null ? new JobCancellationException(nameString(), null, this) : cause);
    }

    @Override
    public final boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Nullable
    @Override
    public final Object receive(@NonNull Continuation2<? super ChannelResult<? extends E>> continuation) {
        return delegate.receive(continuation);
    }

    @Nullable
    @Override
    public final Object send(E element) {
        return delegate.send(element);
    }

    @Override
    public final void invokeOnClose(@NonNull Handler2 handler) {
        delegate.invokeOnClose(handler);
    }

    @Override
    public final Object selectReceive(@NonNull IndexedValue select, @NonNull SelectClause clause) {
        return delegate.selectReceive(select, clause);
    }

    @Override
    public final Object receiveOrNull() {
        return delegate.receiveOrNull();
    }
}
