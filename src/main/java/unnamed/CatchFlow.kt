/*
 * Collects the upstream through the library's internal catchImpl; if that returns a failure, the
 * catch lambda runs with the same collector, otherwise collect returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catchImpl

internal class CatchFlow<T>(private val upstream: Flow<T>, private val catch: suspend FlowCollector<T>.(Throwable) -> Unit) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) = upstream.catchImpl(collector)?.let { ex ->
        catch(collector, ex)
    } ?: Unit
}
