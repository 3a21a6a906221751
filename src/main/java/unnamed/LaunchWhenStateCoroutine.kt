package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStateAtLeast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The block runs once, as soon as the owner's lifecycle is at least targetState; if it already is,
 * no waiting happens.
 */
fun CoroutineScope.launchWhenState(
   owner: LifecycleOwner,
   targetState: Lifecycle.State,
   block: suspend CoroutineScope.() -> Unit,
): Job = launch {
   // Wait until the lifecycle has reached the target state, then run the block.
   if (owner.lifecycle.currentState < targetState) {
      owner.lifecycle.withStateAtLeast(targetState) {}
   }
   block()
}
