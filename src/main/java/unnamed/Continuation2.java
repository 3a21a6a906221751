/*
 * Receiver of a completion result object, paired with the coroutine context it runs in.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface Continuation2<T> {
    void resumeWith(Object output);

    CoroutineContext getContext();
}
