/*
 * Continuation that discards every result it is resumed with and reports the empty context, shared
 * as the single INSTANCE.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class NoopContinuation implements Continuation2<Object> {
    public static final NoopContinuation INSTANCE = new NoopContinuation();

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object result) {
    }
}
