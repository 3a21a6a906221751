/*
 * Runs each block only after any earlier block has finished, by holding one mutex.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SingleRunner {
   private val mutex = Mutex()

   suspend fun <T> runAfterPrevious(block: suspend () -> T): T {
      return mutex.withLock {
         block()
      }
   }
}
