/*
 * Base for coroutines with restricted suspension. The constructor accepts a null completion or one
 * whose context is exactly EmptyContext.INSTANCE, and throws otherwise. The context it reports is
 * always EmptyContext.
 */
package unnamed;

public abstract class RestrictedContinuation extends ContinuationBase {
    public RestrictedContinuation(Continuation2<Object> continuation) {
        super(continuation);

        if (continuation != null && continuation.getContext() != EmptyContext.INSTANCE) {
            throw new IllegalArgumentException(("Coroutines with restricted suspension must have EmptyCoroutineContext").toString());
        }
    }

    @Override
    public final CoroutineContext getContext() {
        return EmptyContext.INSTANCE;
    }
}
