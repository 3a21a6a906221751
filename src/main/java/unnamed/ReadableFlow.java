/*
 * Change listener that can also produce a copy of itself and exposes a CoroutineContext through
 * getDispatcher.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface ReadableFlow<S> extends ChangeListener<S> {
    ReadableFlow<S> copyFlow();

    CoroutineContext getDispatcher();
}
