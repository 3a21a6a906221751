/*
 * Passes each onResult call, with its segment and index, straight to the wrapped DeferredValue;
 * the constructor only narrows its generic type with an unchecked cast.
 */
package unnamed;

public final class ForwardingSender<E> implements ResultCallback2 {
    public final DeferredValue<ChannelResult<? extends E>> delegate;

    public ForwardingSender(DeferredValue<? super ChannelResult<? extends E>> target) {
        this.delegate = (DeferredValue<ChannelResult<? extends E>>) target;
    }

    @Override
    public final void onResult(Segment<?> segment, int index) {
        this.delegate.onResult(segment, index);
    }
}
