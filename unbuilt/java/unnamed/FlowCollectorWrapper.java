/*
 * Collects from upstream through a DropWhileCollector that wraps the downstream collector, the
 * transform and a SkipStateHolder. A fresh SkipStateHolder is created on each collect call, so
 * separate collections never share skip state.
 */
package unnamed;

public final class FlowCollectorWrapper implements SuspendCollector {
    public final SuspendCollector upstream;
    public final BinaryCallable transform;

    public FlowCollectorWrapper(SourceFlow upstream,
                                BinaryCallable transform) {
        this.upstream = upstream;
        this.transform = transform;
    }

    @Override
    public final Object collect(FlowCollectorContinuation collector, Continuation2 continuation) {
        SkipStateHolder skipState = new SkipStateHolder();
        DropWhileCollector dropWhileCollector = new DropWhileCollector<Object>(skipState, collector, transform);

        Object result = upstream.collect(dropWhileCollector, continuation);
        // The suspension marker is returned as is so that the caller suspends. Any other outcome
        // is reduced to VoidValue.INSTANCE.
        return result == CoroutineMarkers.COROUTINE_SUSPENDED ? result : VoidValue.INSTANCE;
    }
}
