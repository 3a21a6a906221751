/*
 * Once the fragment is resumed and the scope still active, increments displayStep and asks
 * ShowcaseFragment to display it.
 */
package unnamed

import androidx.lifecycle.withResumed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

private suspend fun ShowcaseFragment.showcaseNextStep(scope: CoroutineScope) {
	withResumed {
        if (scope.isActive) {
            ++displayStep
            ShowcaseFragment.attemptDisplay(this)
        }
	}
}
