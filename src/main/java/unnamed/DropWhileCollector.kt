package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * skipState is shared, so once one value passes, every later value goes straight downstream
 * without running the predicate.
 */
class DropWhileCollector<T>(
   private val skipState: Ref.BooleanRef,
   private val downstream: FlowCollector<T>,
   private val predicate: suspend (T) -> Boolean,
) : FlowCollector<T> {
   override suspend fun emit(value: T) {
      // Once dropping has ended, values pass through unchecked.
      if (skipState.element) return downstream.emit(value)

      // Still dropping: check the predicate
      val satisfiesPredicate = predicate(value)
      if (satisfiesPredicate) return
      // This is the first value that doesn't satisfy the predicate, we're done dropping values
      skipState.element = true
      downstream.emit(value)
   }
}
