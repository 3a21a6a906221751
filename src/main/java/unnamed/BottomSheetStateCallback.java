/*
 * Bottom-sheet callback that keeps the sheet from being dragged away.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {

    public final BottomSheetBehavior behavior;

    public BottomSheetStateCallback(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onStateChanged(View view, int newState) {
        // In BottomSheetBehavior, state 1 is STATE_DRAGGING and 3 is STATE_EXPANDED, so as soon as
        // a drag starts the sheet is set back to expanded; slide offsets are ignored.
        if (newState == 1)
            behavior.setState(3);
    }

    @Override
    public void onSlide(View view, float slideOffset) {
    }
}
