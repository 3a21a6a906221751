/*
 * Runs the block with a SafeCollector built from the collector and the current context, then
 * releases it even if the block throws.
 */
package unnamed

import kotlin.coroutines.coroutineContext

public abstract class BaseFlow<T> : SuspendCollector<T> {
    public final override suspend fun collect(collector: SuspendAction<T>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            (this as BlockFlow<T>).block(safeCollector)
        } finally {
            safeCollector.release()
        }
    }
}
