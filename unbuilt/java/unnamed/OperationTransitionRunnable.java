package unnamed;

import androidx.collection.ArrayMap;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransition;
import androidx.fragment.app.FragmentTransitionImpl;
import androidx.fragment.app.SpecialEffectsController;

/**
 * Runnable over two fragment operations. {@link #run()} reads the fragments
 * of both operations and null-checks the one selected by {@link #isReverse};
 * the map passed to the constructor is not kept.
 */
public final class OperationTransitionRunnable implements Runnable {
    public final SpecialEffectsController.Operation fromOperation;
    public final SpecialEffectsController.Operation toOperation;
    public final boolean isReverse;

    /**
     * namedViews is accepted but never stored.
     */
    public OperationTransitionRunnable(SpecialEffectsController.Operation fromOperation,
            SpecialEffectsController.Operation toOperation, boolean isReverse,
            ArrayMap namedViews) {
        super();
        this.fromOperation = fromOperation;
        this.toOperation = toOperation;
        this.isReverse = isReverse;
    }

    /**
     * Both operations must be non-null because both fragments are read before the check.
     */
    @Override
    public void run() {
        int latestRemovedView = DefaultSpecialEffectsController.ఉ;

        Fragment mFragment = fromOperation.ڨ;
        Fragment otherFragment = toOperation.ڨ;
        FragmentTransitionImpl transitionImpl = FragmentTransition.豅;

        // Only null-checks the fragment selected by isReverse.
        if (isReverse) {
            // Throws NullPointerException if toOperation's fragment is null; fromOperation's
            // fragment may be null.
            otherFragment.getClass();
        } else {
            // Throws NullPointerException if fromOperation's fragment is null; toOperation's
            // fragment may be null.
            mFragment.getClass();
        }
    }
}
