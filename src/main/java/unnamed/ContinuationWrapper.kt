/*
 * Adapts a RunnableTask to a suspending function of CoroutineScope, so a coroutine builder can run
 * it as its body; each invocation calls execute() once.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Runs a RunnableTask's execute() as the body of a coroutine (AsyncHandler's BaseCallback tasks).
 */
class ContinuationWrapper(private val task: RunnableTask, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = task.execute()
}
