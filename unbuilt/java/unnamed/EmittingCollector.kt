/*
 * Both emit and collect throw NullPointerException; collect throws inside a CollectorScope use
 * block.
 */
package unnamed

import kotlin.coroutines.coroutineContext

class EmittingCollector<T> : SuspendAction<T> {
    override suspend fun emit(value: T) {
        throw NullPointerException()
    }

    suspend fun collect() {
        CollectorScope(null, coroutineContext).use {
            throw NullPointerException()
        }
    }

}
