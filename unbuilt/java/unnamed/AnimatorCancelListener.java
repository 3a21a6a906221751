/*
 * Cancellation listener for a fragment special-effects operation. When the signal is cancelled, it
 * ends the animator at once, which jumps it to its final values and fires its end callbacks
 * instead of leaving it running.
 */
package unnamed;

import android.animation.Animator;
import android.util.Log;

import androidx.core.os.CancellationSignal;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.SpecialEffectsController;

public final class AnimatorCancelListener implements CancellationSignal.OnCancelListener
{
	public final Animator animator;
	public final SpecialEffectsController.Operation operation;

	public AnimatorCancelListener(Animator anim, SpecialEffectsController.Operation op) {
		animator = anim;
		operation = op;
	}

	@Override
		public final void onCancel() {
			int ANIM_QUEUE_COMPLETE = DefaultSpecialEffectsController.ఉ;
			// ending the animator completes it on cancel
			animator.end();
			if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
				operation.toString();
			}
		}
}
