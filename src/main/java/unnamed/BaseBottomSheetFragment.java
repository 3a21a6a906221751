/*
 * Base for bottom-sheet dialog fragments. onCreateDialog builds a BottomSheetDialog with the
 * fragment's theme, and onDialogReady can expand the sheet. setupStyle runs the parent's onCreate
 * and then applies a positive theme id through setStyle, where onCreateDialog later reads it back
 * with getTheme. When expandOnStart is set, the sheet's container is switched to the expanded
 * state and given a state callback.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class BaseBottomSheetFragment extends BaseDialogFragment {

    /**
     * When true, onDialogReady expands the sheet; when false, the sheet's behavior is left
     * untouched.
     */
    public boolean expandOnStart;

    /** @param themeResId theme applied when greater than 0 */
    public final void setupStyle(int themeResId, Bundle savedInstanceState) {
        // setupStyle calls the superclass onCreate itself before it applies the style.
        super.onCreate(savedInstanceState);
        if (themeResId > 0) {
            setStyle(0, themeResId); //确保设置了style
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new BottomSheetDialog(getDialogContext(), getTheme());
        return dialog;
    }

    @Override
    public final void onDialogReady() {
        if (expandOnStart) {
            View dvw = getView();
            if (dvw != null) {
                View container = (View) dvw.getParent();
                if (container != null) {
                    BottomSheetBehavior behavior;
                    try {
                        // BottomSheetBehavior.from throws when the container's layout params are
                        // not CoordinatorLayout params or carry no BottomSheetBehavior; a failure
                        // or a null result ends the method without expanding.
                        behavior = BottomSheetBehavior.from(container);
                        if (behavior == null) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }

                    // expand the sheet
                    behavior.setState(3);

                    // The callback is added only after the sheet is set to expanded, so it sees
                    // only the state changes that follow.
                    BottomSheetStateCallback expandMaxHeightCallback = new BottomSheetStateCallback(behavior);
                    behavior.addBottomSheetCallback(expandMaxHeightCallback);
                }
            }
        }
    }

}
