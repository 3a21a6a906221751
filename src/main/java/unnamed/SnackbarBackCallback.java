/*
 * Ties a back-press callback to a snackbar's visibility: the callback is enabled and registered
 * with the activity's dispatcher while the snackbar is shown, and disabled and removed when it is
 * dismissed. The helper's attachedToFragment flag skips registration when set.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarBackCallback extends Snackbar.Callback {
    public final SnackbarFragmentBinder helper;
    public final OnBackPressedCallback backCallback;
    public final FragmentActivity activity;

    /**
     * The BackCallback is stored as an OnBackPressedCallback, so it must be one.
     */
    public SnackbarBackCallback(SnackbarFragmentBinder updateSnackbarHelper, BackCallback backDismissCallback, FragmentActivity fragmentActivity) {
        this.helper = updateSnackbarHelper;
        this.backCallback = backDismissCallback;
        this.activity = fragmentActivity;
    }

    public final void enableBackCallback() {
        OnBackPressedCallback callback = this.backCallback;
        callback.setEnabled(true);
        // Adds the callback only once, guarded by the helper's attachedToFragment flag.
        if (!this.helper.attachedToFragment) {
            this.activity.getOnBackPressedDispatcher().addCallback(this.activity, callback);
        }
    }

    @Override
    public final void onDismissed(Snackbar o, int event) {
        OnBackPressedCallback callback = this.backCallback;
        callback.setEnabled(false);
        callback.remove();
        // Clearing the flag lets the next shown snackbar register the callback again.
        this.helper.attachedToFragment = false;
    }

    @Override
    public final void onShown(Snackbar o) {
        enableBackCallback();
    }
}
