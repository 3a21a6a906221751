package unnamed;

import androidx.activity.Cancellable;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Enables the back callback while the snackbar is shown and disables and detaches it on dismissal,
 * so back only closes the snackbar while it is visible.
 */
public final class SnackbarBackCallback extends Snackbar.Callback {
    public final UpdateSnackbarHelper helper;
    public final OnBackPressedCallback backCallback;
    public final FragmentActivity activity;

    public SnackbarBackCallback(UpdateSnackbarHelper updateSnackbarHelper, BackDismissCallback backDismissCallback, FragmentActivity fragmentActivity) {
        this.helper = updateSnackbarHelper;
        this.backCallback = backDismissCallback;
        this.activity = fragmentActivity;
    }

    @Override
    public final void ڨ() {
        OnBackPressedCallback callback = this.backCallback;
        callback.setEnabled(true);
        // Adds the callback only once, guarded by the helper's backCallbackAdded flag.
        if (!this.helper.backCallbackAdded) {
            this.activity.getOnBackPressedDispatcher().addCallback(this.activity, callback);
        }
    }

    @Override
    public final void 豅(Object o) {
        OnBackPressedCallback callback = this.backCallback;
        callback.setEnabled(false);
        // Cancelling every registration takes the callback off the dispatcher, so the flag is
        // cleared to let the next show add it again.
        for (Cancellable cancellable : callback.贐) {
            cancellable.cancel();
        }
        this.helper.backCallbackAdded = false;
    }

    @Override
    public final void 贐(Object o) {
        ڨ();
    }
}
