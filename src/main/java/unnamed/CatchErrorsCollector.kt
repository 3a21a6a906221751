/*
 * Passes each value downstream, and stores any throwable the downstream collector raises in
 * errorHolder before rethrowing it unchanged.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class CatchErrorsCollector<T>(private val downstream: FlowCollector<in T>, private val errorHolder: Holder<Throwable?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        try {
            downstream.emit(value)
        } catch (error: Throwable) {
            errorHolder.value = error
            throw error
        }
    }
}
