/*
 * Coroutine context element that wraps continuations into dispatched requests and handles them;
 * Factory serves as its context key.
 */
package unnamed;

public interface Dispatcher extends CoroutineContext.Element {
    int NONE = 0;

    DispatchedContinuation createRequest(ContinuationDelegate continuation);

    void handle(Continuation2<?> continuation);

    final class Factory implements CoroutineContext.Key<Dispatcher> {
        public static final Factory INSTANCE = new Factory();
    }
}
