/*
 * Lets code outside ChannelFlow subclasses run the upstream flow's collectTo, which sends its
 * values into the given ProducerScope, by suppressing the visibility errors.
 */
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.internal.ChannelFlow

@OptIn(InternalCoroutinesApi::class)
class ChannelFlowCollector(
    private val upstream: ChannelFlow<Any?>
) {
    // collectTo is protected in ChannelFlow
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    suspend fun collectToFun(scope: ProducerScope<Any?>) {
        upstream.collectTo(scope)
    }
}
